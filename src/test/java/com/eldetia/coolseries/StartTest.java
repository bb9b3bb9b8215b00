/*
 * Checks what the activity sets up at start on a landscape mdpi screen of 1920 by 1080 dp. It
 * verifies the shared context, the pixel scale, the size of the box that holds the hidden ad
 * banners, a content view of three children with the GL surface view first, and that push started
 * with the "cn" tag.
 */
package com.eldetia.coolseries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import com.baidu.android.pushservice.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land-mdpi")
public class StartTest {

    @Test
    public void startsWithScaleBannersOverTheGlViewAndPush() {
        // Game.start runs the full create, start and resume setup, so everything checked below is
        // already in place.
        CoolSeries activity = Game.start().get();

        // getContext should hand out the running activity itself, not a copy or the application.
        assertSame(activity, CoolSeries.getContext());
        assertEquals(1.5f, activity.pixelScale, 0.0001f);
        // The banner's parent is the box whose layout size is checked. At mdpi one dp is one
        // pixel, so these sizes are in pixels.
        ViewGroup box = (ViewGroup) CoolSeries.mainSceneAd.getParent();
        assertEquals(1615, box.getLayoutParams().width);
        assertEquals(1080, box.getLayoutParams().height);
        assertEquals(View.INVISIBLE, CoolSeries.mainSceneAd.getVisibility());
        assertEquals(View.INVISIBLE, CoolSeries.keyboardAd.getVisibility());

        ViewGroup content = activity.findViewById(android.R.id.content);
        // The GL surface view must be the first and lowest child of content, with two more views
        // added after it.
        assertEquals(3, content.getChildCount());
        assertTrue(content.getChildAt(0) instanceof org.cocos2dx.lib.Cocos2dxGLSurfaceView);

        // PushManager.started and PushManager.tags are test-visible fields that record what the
        // activity asked the push service for.
        assertTrue(PushManager.started);
        assertTrue(PushManager.tags.contains("cn"));
    }
}
