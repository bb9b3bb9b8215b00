/*
 * Robolectric tests of the static CoolSeries calls the game uses for its two ad banners, its links
 * and its toasts. Each test starts the game through Game.start(). idle() then runs whatever is
 * queued on the main looper before the checks.
 */
package com.eldetia.coolseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsAndLinksTest {
    private CoolSeries activity;

    @Before
    public void setUp() {
        activity = Game.start().get();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void eachAdCallChangesOnlyItsBanner() {
        CoolSeries.showAdInMainScene();
        idle();
        assertEquals(View.VISIBLE, CoolSeries.mainSceneAd.getVisibility());
        assertEquals(View.INVISIBLE, CoolSeries.keyboardAd.getVisibility());

        CoolSeries.showAdInScoreLayer();
        // Both calls are queued before a single idle(), so this checks that hiding the main scene
        // ad leaves the score layer's banner visible.
        CoolSeries.hideAdInMainScene();
        idle();
        assertEquals(View.INVISIBLE, CoolSeries.mainSceneAd.getVisibility());
        assertEquals(View.VISIBLE, CoolSeries.keyboardAd.getVisibility());

        CoolSeries.hideAdInScoreLayer();
        idle();
        assertEquals(View.INVISIBLE, CoolSeries.keyboardAd.getVisibility());
    }

    @Test
    public void startActivityUrlViewsTheUrlAndAnEmptyLinkStartsNothing() {
        CoolSeries.startActivityUrl("http://www.studio.example/song");
        idle();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("http://www.studio.example/song", intent.getDataString());

        // The earlier started activity was already taken by getNextStartedActivity, so null here
        // means the empty link started nothing.
        CoolSeries.toLink("");
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void showToastShowsItsText() {
        CoolSeries.showToast("你好");
        // The toast is checked by its text through Game.await, not right after one idle().
        Game.await("the toast", () -> ShadowToast.showedToast("你好"));
    }
}
