/*
 * Checks sharing through WeChat. CoolSeries does not send anything itself; it starts the keyboard
 * app's WXEntryActivity with extras, and that activity's create builds and sends a
 * SendMessageToWX.Req. send follows this path and returns the last request recorded in
 * WXAPIFactory.sentRequests. Other tests cover an older WeChat API level, the entry activity's
 * handling of responses and requests, and the entry activity of every instrument app. setUp clears
 * the sent requests, sets the supported API to current, and starts the activity.
 */
package com.eldetia.wechat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.eldetia.coolacousticguitar.R;
import com.eldetia.coolkeyboard.wxapi.WXEntryActivity;
import com.eldetia.coolseries.CoolSeries;
import com.eldetia.coolseries.Game;
import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXAppExtendObject;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WeChatShareTest {
    /**
     * Every score share in these tests expects this title, whatever instrument value it was given.
     */
    static final String TITLE = "刚用<酷木吉他>弹了首歌《Song》,你敢来挑战么?";

    private CoolSeries activity;

    @Before
    public void setUp() {
        for (String app : Arrays.asList("coolkeyboard", "coolacousticguitar", "coolelectricguitar",
                "coolbass", "cooldrum")) {
            new File("/data/data/com.eldetia." + app).mkdirs();
        }
        WXAPIFactory.sentRequests.clear();
        // The installed WeChat reports the current API level, so timeline sharing is allowed. One
        // test lowers it by one.
        WXAPIFactory.setWXAppSupportAPI(WXAPIFactory.CURRENT_API);
        activity = Game.start().get();
    }

    /** Runs the WXEntryActivity that CoolSeries started, and gives what it sent. */
    private SendMessageToWX.Req send() {
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the queue, so a second send sees the next
        // started activity.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WXEntryActivity.class.getName(), intent.getComponent().getClassName());
        Robolectric.buildActivity(WXEntryActivity.class, intent).create();
        // The last request is returned, because sentRequests grows over a test.
        return (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(WXAPIFactory.sentRequests.size() - 1);
    }

    private static byte[] fileData(SendMessageToWX.Req req) {
        // The image bytes travel in an app-extend object's fileData.
        return ((WXAppExtendObject) req.message.mediaObject).fileData;
    }

    @Test
    public void sessionShareSendsTheScoreTitleAndTheIcon() throws Exception {
        CoolSeries.shareToWXSession("Song", 5000, 2);
        shadowOf(Looper.getMainLooper()).idle();
        // peek leaves the intent queued so send can still take it.
        Intent intent = shadowOf(activity).peekNextStartedActivity();
        // Scene 0 means session. All other extras are strings, with level "3" expected for score
        // 5000.
        assertEquals(0, intent.getIntExtra("scene", -1));
        assertEquals(Arrays.asList("Song", "5000", "3", "2"), Arrays.asList(intent.getStringExtra("songName"),
                intent.getStringExtra("score"), intent.getStringExtra("level"),
                intent.getStringExtra("instrumentSt")));

        SendMessageToWX.Req req = send();
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(TITLE, req.message.title);
        try (InputStream icon = activity.getAssets().open("icon_keyboard.png")) {
            // The keyboard icon is attached even though the instrument value is 2.
            assertArrayEquals(icon.readAllBytes(), fileData(req));
        }
    }

    @Test
    public void timelineContentShareSendsThePictureAndThumbnailAndAScoreShareAfterItTheScore()
            throws Exception {
        File picture = new File(activity.getFilesDir(), "shot.png");
        // Copies a real image asset instead of arbitrary bytes, and the test expects a thumbnail
        // to be set from it.
        try (InputStream icon = activity.getAssets().open("icon_drum.png")) {
            Files.copy(icon, picture.toPath());
        }
        CoolSeries.shareToWXTimelineWith("我的演奏", picture.getPath());
        SendMessageToWX.Req req = send();
        assertEquals(SendMessageToWX.Req.WXSceneTimeline, req.scene);
        assertEquals("我的演奏", req.message.title);
        assertArrayEquals(Files.readAllBytes(picture.toPath()), fileData(req));
        assertNotNull(req.message.thumbData);

        CoolSeries.shareToWXTimeline("Song", 5000, 2);
        // A score share after a content share still uses the score title.
        assertEquals(TITLE, send().message.title);
    }

    @Test
    public void anOlderWeChatGetsTheUpdateTipAndNoTimelineShare() {
        // One level below current should show the update tip and send nothing.
        WXAPIFactory.setWXAppSupportAPI(WXAPIFactory.CURRENT_API - 1);
        CoolSeries.shareToWXTimeline("Song", 5000, 2);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(activity).getNextStartedActivity())
                .create();
        assertEquals("不支持分享到朋友圈，请更新微信版本", ShadowToast.getTextOfLatestToast());
        assertTrue(WXAPIFactory.sentRequests.isEmpty());
    }

    @Test
    public void weChatsAnswersShowTheirTextAndItsRequestsOpenTheGame() {
        // Pairs each error code with the string resource whose text should be toasted. -1 is none
        // of the listed codes and gets the unknown text.
        int[][] answers = { { BaseResp.ErrCode.ERR_OK, R.string.errcode_success },
                { BaseResp.ErrCode.ERR_USER_CANCEL, R.string.errcode_cancel },
                { BaseResp.ErrCode.ERR_AUTH_DENIED, R.string.errcode_deny },
                { -1, R.string.errcode_unknown } };
        for (int[] answer : answers) {
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
            // BaseResp is abstract, so an empty anonymous subclass stands in for a response.
            BaseResp resp = new BaseResp() {
            };
            resp.errCode = answer[0];
            entry.onResp(resp);
            assertEquals(activity.getString(answer[1]), ShadowToast.getTextOfLatestToast());
        }

        WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class).create().get();
        // A request of type 4 is expected to open CoolSeries and send nothing back.
        entry.onReq(new BaseReq() {
            @Override
            public int getType() {
                return 4;
            }
        });
        assertEquals(CoolSeries.class.getName(),
                shadowOf(entry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(WXAPIFactory.sentRequests.isEmpty());
    }

    @Test
    public void everyInstrumentsEntryActivitySendsWhenStartedWithAScene() {
        List<Class<? extends Activity>> entries = Arrays.asList(WXEntryActivity.class,
                com.eldetia.coolacousticguitar.wxapi.WXEntryActivity.class,
                com.eldetia.coolelectricguitar.wxapi.WXEntryActivity.class,
                com.eldetia.coolbass.wxapi.WXEntryActivity.class,
                com.eldetia.cooldrum.wxapi.WXEntryActivity.class);
        for (int i = 0; i < entries.size(); i++) {
            // The scene alternates 0 and 1 with the index. Score and level are left out, yet the
            // title is still expected to match.
            Intent intent = new Intent(activity, entries.get(i)).putExtra("scene", i % 2)
                    .putExtra("songName", "Song").putExtra("instrumentSt", "2");
            Robolectric.buildActivity(entries.get(i), intent).create();
            // Each entry activity's create sends exactly one request, so the count equals the
            // number of activities created so far.
            assertEquals(entries.get(i).getName(), i + 1, WXAPIFactory.sentRequests.size());
            SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.sentRequests.get(i);
            assertEquals(i % 2, req.scene);
            assertEquals(TITLE, req.message.title);
            assertNotNull(fileData(req));
        }
    }
}
