/*
 * Checks SoundEngine's playback through one SoundPool shadow. The shadow hands each play a fresh
 * stream id from a counter and records each stop. setUp waits until loading has been reported to
 * the game and the keyboard sample map holds 233 entries, then takes the shadow of the keyboard
 * pool, through which every instrument is expected to play. The tests check note-to-sample
 * mapping, rates, ranges, and that stopping electric guitar effects stops each active slot once.
 */
package com.eldetia.sound;

import static org.junit.Assert.assertEquals;

import android.media.SoundPool;

import com.eldetia.coolseries.Game;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = SoundEngineTest.ShadowStreamSoundPool.class)
public class SoundEngineTest {

    /** A SoundPool that gives each play its own stream id and records the stops. */
    @Implements(SoundPool.class)
    public static class ShadowStreamSoundPool extends ShadowSoundPool {
        /**
         * Per shadow instance and starting at 0, so plays get ids 1, 2, 3 and so on. Its value is
         * also the number of plays.
         */
        final AtomicInteger streams = new AtomicInteger();
        final List<Integer> stopped = new CopyOnWriteArrayList<Integer>();

        @Implementation
        @Override
        protected int _play(int soundId, float left, float right, int priority, int loop,
                float rate, int playerIId) {
            // The super call keeps ShadowSoundPool's playback record, which wasResourcePlayed and
            // getResourcePlaybacks read.
            super._play(soundId, left, right, priority, loop, rate, playerIId);
            // Ids start at 1, so a slot holding 0 can be read as empty by the waits in the stop
            // test.
            return streams.incrementAndGet();
        }

        @Implementation
        protected void stop(int streamId) {
            // Records the id without calling super.
            stopped.add(streamId);
        }
    }

    private ShadowStreamSoundPool pool;

    @Before
    public void setUp() {
        Game.start();
        Game.awaitCall("onLoadedVedio(1)");
        // Sample loading finishes on other threads, so the test waits until all 233 keyboard
        // samples are in the map.
        Game.await("every sample", () -> ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(
                SoundEngine.class, "spMap_keyboard").size() == 233);
        pool = Shadow.extract(ReflectionHelpers.getStaticField(SoundEngine.class, "sp_keyboard"));
    }

    private void awaitPlayed(int resId, float rate) {
        Game.await("sample " + resId, () -> pool.wasResourcePlayed(resId));
        // Only the first playback of the resource is checked, so each resource is played once per
        // test.
        assertEquals(rate, pool.getResourcePlaybacks(resId).get(0).rate, 0.0001f);
    }

    @Test
    public void eachInstrumentPlaysItsSampleAndNothingOutsideItsRange() throws Exception {
        // Note numbers are 1-based: note 88 plays keyboardSources[87] at rate 1.2.
        SoundEngine.playKeyboardSound(88, 1.2f, 0.8f);
        awaitPlayed(SoundSources.keyboardSources[87], 1.2f);
        SoundEngine.playAGuitarSound(1, 0.9f, 1f);
        awaitPlayed(SoundSources.aguitarSources[0], 0.9f);
        SoundEngine.playEGuitarSound(47, 1.1f, 1f, 2);
        awaitPlayed(SoundSources.eguitarSources[46], 1.1f);
        SoundEngine.playBassSound(6, 0.7f, 1f);
        awaitPlayed(SoundSources.bassSources[5], 0.7f);
        SoundEngine.playDrumSound(14, 0.5f, 1f);
        // The drum is played with rate 0.5 but is expected to play at 1.0, so drum rate is not
        // passed through.
        awaitPlayed(SoundSources.drumSources[13], 1.0f);

        // Each call from here is just outside its instrument's range, 0 or one past the last note,
        // and should play nothing.
        SoundEngine.playKeyboardSound(89, 1f, 1f);
        SoundEngine.playKeyboardSound(0, 1f, 1f);
        SoundEngine.playAGuitarSound(45, 1f, 1f);
        SoundEngine.playEGuitarSound(48, 1f, 1f, 1);
        SoundEngine.playBassSound(41, 1f, 1f);
        SoundEngine.playDrumSound(15, 1f, 1f);
        // There is nothing to wait for when nothing plays, so a fixed sleep gives stray plays time
        // to show up in the stream count.
        Thread.sleep(200);
        // Five streams are the five valid plays above. Any out-of-range play would raise the
        // count.
        assertEquals(5, pool.streams.get());
    }

    @Test
    public void stopEGuitarEffectsStopsTheNotesOfEveryXianOnce() {
        // Stops whatever setUp left in the slots before the stop list is cleared.
        SoundEngine.stopEGuitarEffects();
        pool.stopped.clear();
        // Slots are indexed by the fourth play argument, here 1 and 6, and hold the stream id
        // playing there.
        int[] slots = ReflectionHelpers.getStaticField(SoundEngine.class, "sourcesNow");
        SoundEngine.playEGuitarSound(1, 1f, 1f, 1);
        Game.await("xian 1", () -> slots[1] != 0);
        SoundEngine.playEGuitarSound(2, 1f, 1f, 6);
        Game.await("xian 6", () -> slots[6] != 0);

        SoundEngine.stopEGuitarEffects();
        // Streams 1 and 2, the two plays above, are each stopped once.
        assertEquals(Arrays.asList(1, 2), pool.stopped);
        SoundEngine.stopEGuitarEffects();
        // A second call stops nothing more, so stopping empties the slots.
        assertEquals(2, pool.stopped.size());
    }
}
