/*
 * Exercises the jobs CoolSeries hands to the device: geocoding the last location fix, HTTP GET
 * requests whose outcome is reported to the native game, splitting push tags, the optional and
 * required update dialogs, and saving a picture to external storage. Each test starts the activity
 * through Game.start, which also clears the recorded native calls. Most of this work finishes on
 * other threads, so the tests poll with Game.await or Game.awaitCall rather than asserting at
 * once. The nested Geocoder shadow answers every lookup from a static list that a test fills in
 * before starting.
 */
package com.eldetia.coolseries;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Button;

import com.eldetia.push.Utils;
import com.meet.dialog.ConfirmDialog;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering the shadow here makes every Geocoder created while these tests run answer from
 * ShadowFixedGeocoder.addresses.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = DeviceJobsTest.ShadowFixedGeocoder.class)
public class DeviceJobsTest {

    /** A Geocoder that answers the addresses the test sets. */
    @Implements(Geocoder.class)
    public static class ShadowFixedGeocoder {
        /**
         * Static so a test can set it before the activity starts. The default empty list means a
         * lookup finds no place.
         */
        static List<Address> addresses = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int max) {
            // Ignores the coordinates and the max count, so any fix resolves to whatever the test
            // set.
            return addresses;
        }
    }

    @Test
    public void getLocationInfoGivesTheGeocodedPlaceOfTheLastFix() {
        // A single address with country, admin area and locality, the three fields the test
        // expects getLocationInfo to return in that order.
        Address address = new Address(Locale.CHINA);
        address.setCountryName("中国");
        address.setAdminArea("广东省");
        address.setLocality("深圳市");
        ShadowFixedGeocoder.addresses = Arrays.asList(address);
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(114.06);
        // simulateLocation makes this the fix the network provider reports, which is what the
        // activity's lookup should then geocode.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        Game.start();
        // Geocoding finishes after start returns, so the test waits until the third slot, the
        // locality, is non-empty before comparing the whole array.
        Game.await("the place", () -> !CoolSeries.getLocationInfo()[2].isEmpty());
        assertArrayEquals(new String[] { "中国", "广东省", "深圳市" }, CoolSeries.getLocationInfo());
    }

    @Test
    public void httpGetHandsTheGameTheBodyOrTheFailureWithItsTags() throws Exception {
        // Port 0 lets the system pick a free port, and binding to loopback keeps the server local.
        // The backlog of 0 means the system default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "排行榜".getBytes(StandardCharsets.UTF_8);
            // Only the path /top gets 200. Any other path gets 404 with the same body, so the
            // failure case depends on the status and not on the body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/top") ? 200 : 404,
                    body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String url = "http://127.0.0.1:" + server.getAddress().getPort();
        try {
            Game.start();
            // The tag and the extra tag should come back unchanged in the callback, formatted by
            // ShadowNativeHelper.record as "name(arg, arg)".
            CoolSeries.startHttpGetRequest(url + "/top", "rank", 7);
            assertEquals("onHttpRequestSuccess(排行榜, rank, 7)", Game.awaitCall("onHttpRequest"));

            CoolSeries.startHttpGetRequest(url + "/none", "missing", 8);
            // The prefix includes the tag because awaitCall scans the whole call list, and an
            // earlier call for another request is still recorded there.
            assertEquals("onHttpRequestFailed(missing, 8)", Game.awaitCall("onHttpRequestFailed(missing"));
        } finally {
            server.stop(0);
        }
        // Once the server is stopped the connection is refused, and the test expects that failure
        // to be reported the same way as the 404.
        CoolSeries.startHttpGetRequest(url + "/top", "refused", 9);
        assertEquals("onHttpRequestFailed(refused, 9)", Game.awaitCall("onHttpRequestFailed(refused"));
    }

    @Test
    public void pushTagsAreSplitOnCommasAndSpaces() {
        // Commas and spaces both separate tags, and the run ", " yields no empty tag: "cn, en jp"
        // gives cn, en, jp.
        assertEquals(Arrays.asList("cn", "en", "jp"), Utils.getTagsList("cn, en jp"));
        // A blank string gives an empty list, not one empty tag.
        assertTrue(Utils.getTagsList("  ").isEmpty());
    }

    @Test
    public void anOptionalUpdateCanBeIgnoredOnceOrFollowed() {
        CoolSeries activity = Game.start().get();
        // The last argument "0" asks for the optional dialog, which has both an update button and
        // an ignore button.
        CoolSeries.showUpdateAppTips("新版本", "更好听", "http://www.studio.example/app", "4.9", "0");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("更新", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("忽略", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The click handler's work is posted, so the looper is drained before checking that
        // nothing was launched.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());

        CoolSeries.showUpdateAppTips("新版本", "更好听", "http://www.studio.example/app", "4.9", "0");
        // Showing the same version "4.9" again after it was ignored opens no new dialog, so the
        // latest alert is still the ignored one.
        assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

        // A different version, "5.0", is not covered by the earlier ignore, so a new dialog
        // appears.
        CoolSeries.showUpdateAppTips("新版本", "更好听", "http://www.studio.example/app", "5.0", "0");
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://www.studio.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aRequiredUpdateCanNotBeCancelledAndComesBack() {
        CoolSeries activity = Game.start().get();
        // "1" marks the update as required. The test expects a ConfirmDialog that cannot be
        // cancelled.
        CoolSeries.showUpdateAppTips("必须更新", "旧版不能用了", "http://www.studio.example/app", "4.9", "1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof ConfirmDialog);
        assertFalse(shadowOf(dialog).isCancelable());

        ViewGroup content = dialog.findViewById(android.R.id.content);
        // Finds the update button by position, as the third child of the content's first child, so
        // this depends on ConfirmDialog's layout.
        Button update = (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(2);
        assertEquals("更新", update.getText().toString());
        update.performClick();
        assertEquals("http://www.studio.example/app", shadowOf(activity).getNextStartedActivity().getDataString());
        // After the click a different dialog is showing, so the required prompt comes back instead
        // of going away.
        assertNotSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void savePictureWritesTheImageWhenStorageIsMounted() throws Exception {
        CoolSeries activity = Game.start().get();
        // Sets what Environment.getExternalStorageState reports, which decides whether the save is
        // attempted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CoolSeries.savePictureToSDCard();
        Game.await("the saved toast", () -> ShadowToast.showedToast("图片保存成功，请到SD卡目录中查看"));
        // The saved file, meetstudio.png in the external storage root, should be a byte-for-byte
        // copy of the btn_i_tu.png asset.
        try (InputStream asset = activity.getAssets().open("btn_i_tu.png")) {
            assertArrayEquals(asset.readAllBytes(), Files.readAllBytes(
                    new File(Environment.getExternalStorageDirectory(), "meetstudio.png").toPath()));
        }

        // With storage removed, the same call should only show the failure toast.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        CoolSeries.savePictureToSDCard();
        Game.await("the failure toast", () -> ShadowToast.showedToast("未找到SD卡，图片保存失败"));
    }
}
