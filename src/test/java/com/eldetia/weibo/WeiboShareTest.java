package com.eldetia.weibo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;

import com.eldetia.coolseries.CoolSeries;
import com.eldetia.coolseries.Game;
import com.eldetia.jni.ShadowNativeHelper;
import com.weibo.sdk.android.Weibo;
import com.weibo.sdk.android.api.StatusesAPI;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeiboShareTest {
    static final String LINK = "http://a.app.qq.com/o/simple.jsp?pkgname=com.eldetia.coolacousticguitar";

    private CoolSeries activity;

    @Before
    public void setUp() {
        new File("/data/data/com.eldetia.coolacousticguitar").mkdirs();
        // Sign-in and posts are static and shared by all tests, so both are reset before the game
        // starts; otherwise a login or post from an earlier test would show up here.
        Weibo.signOut();
        StatusesAPI.posts.clear();
        activity = Game.start().get();
    }

    private SharedPreferences saved() {
        return activity.getSharedPreferences("weibo_accessToken", Activity.MODE_PRIVATE);
    }

    private String login() {
        Weibo.signIn("1001", "Player", "http://img.example/1.png");
        CoolSeries.loginWithSina();
        return Game.awaitCall("onLoginedSina");
    }

    /** Runs the share screen that CoolSeries started, as Android would. */
    private void runShareActivity() {
        // The share screen is started without the test waiting for it, so the test polls until an
        // intent is queued; getNextStartedActivity then removes it, so a second share in one test
        // sees its own intent.
        Game.await("the share screen", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(ShareActivity.class, intent).setup();
    }

    @Test
    public void loginGivesTheGameTheProfileAndSavesTheToken() {
        String token = login().split(", ")[4];
        assertEquals("onLoginedSina(1, 1001, Player, http://img.example/1.png, " + token + ", 86400)",
                ShadowNativeHelper.calls.get(ShadowNativeHelper.calls.size() - 1));
        assertTrue(saved().getBoolean("weibo_logined", false));
        assertEquals(token, saved().getString("weibo_accessToken", ""));
    }

    @Test
    public void loginWithoutAnAccountTellsTheGameItFailed() {
        CoolSeries.loginWithSina();
        // With no account signed in, the status is 0 and the five other fields are empty.
        assertEquals("onLoginedSina(0, , , , , )", Game.awaitCall("onLoginedSina"));
    }

    @Test
    public void scoreShareWithTheSavedLoginPostsATemplateAndTheIcon() throws Exception {
        login();
        CoolSeries.shareWithWeibo("Song", 4500, 2);
        runShareActivity();

        String text = StatusesAPI.posts.get(0).text;
        // Any of the three templates may be posted; with these arguments each reads level 3 and
        // ends with the download link.
        assertTrue(text, Arrays.asList(
                "看我用#酷木吉他#弹了首《Song》,达到了3级[吉他手]的水平,谁要来跟我PK呢!立即下载" + LINK,
                "#酷木吉他#新版超好玩,看我轻松弹奏了一首《Song》,获得了3级[吉他手]的称号。立即下载" + LINK,
                "看我用#酷木吉他#弹的《Song》,苦练成了3级[吉他手],好有成就感啊!立即下载" + LINK).contains(text));
        try (InputStream icon = activity.getAssets().open("icon_aguitar.png")) {
            assertArrayEquals(icon.readAllBytes(), StatusesAPI.posts.get(0).picture);
        }
        assertTrue(ShadowToast.showedToast("分享成功"));
    }

    @Test
    public void contentShareAfterLoginPostsTheTextAndPictureAndAFailureShows() throws Exception {
        login();
        File picture = new File(activity.getFilesDir(), "shot.png");
        Files.write(picture.toPath(), new byte[] { 1, 2, 3 });

        CoolSeries.shareWeiboWith("我的演奏", picture.getPath());
        runShareActivity();
        // The share reuses the saved login, so only the one onLoginedSina call from login()
        // exists.
        assertEquals(1, ShadowNativeHelper.calls.stream().filter(c -> c.startsWith("onLoginedSina")).count());
        assertTrue(StatusesAPI.posts.get(0).text.startsWith("我的演奏http://a.app.qq.com/o/simple.jsp?pkgname="));
        assertArrayEquals(new byte[] { 1, 2, 3 }, StatusesAPI.posts.get(0).picture);

        // A picture path with no file behind it posts nothing, so the post count stays at 1, and
        // the failure toast shows.
        CoolSeries.shareWeiboWith("我的演奏", new File(activity.getFilesDir(), "none.png").getPath());
        runShareActivity();
        assertEquals(1, StatusesAPI.posts.size());
        assertTrue(ShadowToast.showedToast("分享失败，您可以继续玩音乐"));
    }

    @Test
    public void shareWithoutASavedLoginAsksAuthorizeFirst() {
        saved().edit().clear().commit();
        CoolSeries.shareWithWeibo("Song", 4500, 2);
        // setUp signed out and the preferences were just cleared, so the authorize step ends
        // cancelled and no share screen is started.
        Game.await("the cancelled login", () -> ShadowToast.showedToast("Auth cancel"));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());

        // Once an account is signed in, the same share authorizes, saves the login and posts once.
        Weibo.signIn("1001", "Player", "http://img.example/1.png");
        CoolSeries.shareWithWeibo("Song", 4500, 2);
        runShareActivity();
        assertTrue(saved().getBoolean("weibo_logined", false));
        assertEquals(1, StatusesAPI.posts.size());
    }
}
