/*
 * Uploads a small file through QiniuManager.uploadFile to a local UploadServer and checks what the
 * game hears. A success reports a JSON answer with the key and a hash, and the server holds the
 * bytes under the key. A null token or a missing file reports onUploadFailed and stores nothing.
 * setUp points the upload host system property at the server before the activity starts, and
 * tearDown stops the server and clears the property.
 */
package com.eldetia.qiniu;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.eldetia.coolseries.CoolSeries;
import com.eldetia.coolseries.Game;
import com.eldetia.qiniu.io.IO;
import com.eldetia.qiniu.manager.QiniuManager;
import com.qiniu.stub.UploadServer;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private UploadServer server;
    private File file;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server take any free port, and its URL then carries the port actually
        // bound.
        server = new UploadServer(0);
        // Set before Game.start so uploads go to the local server. It is cleared in tearDown so it
        // does not leak into other test classes in the same JVM.
        System.setProperty(IO.UP_HOST_PROPERTY, server.url());
        CoolSeries activity = Game.start().get();
        file = new File(activity.getFilesDir(), "score.png");
        // Seven arbitrary bytes in the app's files directory, compared byte for byte with what the
        // server stored.
        Files.write(file.toPath(), new byte[] { (byte) 0x89, 'P', 'N', 'G', 0, 1, 2 });
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty(IO.UP_HOST_PROPERTY);
    }

    @Test
    public void uploadStoresTheFileUnderItsKeyAndTellsTheGame() throws Exception {
        QiniuManager.uploadFile(file.getPath(), "up-token", "k1", "image/png");
        String call = Game.awaitCall("onUploadSuccess");
        // Strips the leading "onUploadSuccess(" and the trailing ")" that record adds, which
        // leaves the JSON argument.
        JSONObject answer = new JSONObject(call.substring("onUploadSuccess(".length(), call.length() - 1));
        assertEquals("k1", answer.getString("key"));
        assertTrue(answer.getString("hash").length() > 0);
        assertArrayEquals(Files.readAllBytes(file.toPath()), server.files.get("k1"));
    }

    @Test
    public void withoutATokenTheGameHearsTheFailure() {
        QiniuManager.uploadFile(file.getPath(), null, "k1", "image/png");
        // The prefix "onUpload" matches success as well as failure, so the assertion checks
        // whichever outcome arrived first.
        assertEquals("onUploadFailed()", Game.awaitCall("onUpload"));
        assertTrue(server.files.isEmpty());
    }

    @Test
    public void aMissingFileSendsNothingAndTellsTheGameItFailed() {
        QiniuManager.uploadFile(file.getPath() + ".none", "up-token", "k1", "image/png");
        assertEquals("onUploadFailed()", Game.awaitCall("onUpload"));
        assertTrue(server.files.isEmpty());
    }
}
