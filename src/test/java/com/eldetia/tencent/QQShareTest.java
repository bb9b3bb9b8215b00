/*
 * Checks sharing through the Tencent SDK classes. A score share logs in and posts one of three
 * text templates with the keyboard icon, which is first copied to external storage. A content
 * share posts the given text with the download suffix and the given picture. Without an account
 * the login is cancelled and nothing is posted, and an unreadable picture gives the failure toast.
 * setUp signs out and clears the static post list so tests do not see each other's state.
 */
package com.eldetia.tencent;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.eldetia.coolseries.CoolSeries;
import com.eldetia.coolseries.Game;
import com.tencent.t.Weibo;
import com.tencent.tauth.Tencent;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QQShareTest {
    /**
     * The suffix every post text is expected to end with.
     */
    static final String LINK = "立即下载http://a.app.qq.com/o/simple.jsp?pkgname=com.eldetia.coolkeyboard";

    private CoolSeries activity;

    @Before
    public void setUp() {
        Tencent.signOut();
        Weibo.posts.clear();
        activity = Game.start().get();
    }

    @Test
    public void scoreShareLogsInAndPostsATemplateWithTheKeyboardIcon() throws Exception {
        Tencent.signIn("openid-1");
        // Score 4500 on instrument 1. The text may be any of the three templates below, each
        // naming level 3.
        CoolSeries.shareWithTencent("Song", 4500, 1);
        Game.await("the post", () -> !Weibo.posts.isEmpty());

        String text = Weibo.posts.get(0).text;
        assertTrue(text, Arrays.asList(
                "看我用#酷键盘#弹了首《Song》,达到了3级[钢琴师]的水平,谁要来跟我PK呢!" + LINK,
                "#酷键盘#新版超好玩,看我轻松弹奏了一首《Song》,获得了3级[钢琴师]的称号。" + LINK,
                "看我用#酷键盘#弹的《Song》,苦练成了3级[钢琴师],好有成就感啊!" + LINK).contains(text));
        // The keyboard icon asset is copied to KeyboardIcon.png in the external storage root, and
        // the post's picture is that copy.
        byte[] copied = Files.readAllBytes(
                new File(Environment.getExternalStorageDirectory(), "KeyboardIcon.png").toPath());
        try (InputStream icon = activity.getAssets().open("icon_keyboard.png")) {
            assertArrayEquals(icon.readAllBytes(), copied);
        }
        assertArrayEquals(copied, Weibo.posts.get(0).picture);
        assertTrue(ShadowToast.showedToast("分享成功"));
    }

    @Test
    public void contentSharePostsTheTextWithTheLinkAndThePicture() throws Exception {
        Tencent.signIn("openid-1");
        File picture = new File(activity.getFilesDir(), "shot.png");
        Files.write(picture.toPath(), new byte[] { 4, 5, 6 });

        CoolSeries.shareTencentWith("我的演奏", picture.getPath());
        Game.await("the post", () -> !Weibo.posts.isEmpty());
        assertEquals("我的演奏" + LINK, Weibo.posts.get(0).text);
        assertArrayEquals(new byte[] { 4, 5, 6 }, Weibo.posts.get(0).picture);
    }

    @Test
    public void withoutAnAccountTheLoginIsCancelledAndNothingIsPosted() {
        CoolSeries.shareWithTencent("Song", 4500, 1);
        // With no signed-in account the login should be cancelled, and the test waits for the log
        // entry tagged onCancel.
        Game.await("the cancelled login", () -> !ShadowLog.getLogsForTag("onCancel").isEmpty());
        assertTrue(Weibo.posts.isEmpty());
        // The startup toast is the only one, so the cancelled share shows no toast of its own.
        assertEquals("only the start's Bluetooth toast", 1, ShadowToast.shownToastCount());
    }

    @Test
    public void aRefusedPostShowsTheFailure() {
        Tencent.signIn("openid-1");
        // A path that does not exist makes the post fail, and only the failure toast appears.
        CoolSeries.shareTencentWith("我的演奏", "/no/such/picture.png");
        Game.await("the failure toast", () -> ShadowToast.showedToast("分享失败"));
        assertTrue(Weibo.posts.isEmpty());
    }
}
