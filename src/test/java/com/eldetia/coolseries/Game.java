package com.eldetia.coolseries;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eldetia.jni.ShadowNativeHelper;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Starts CoolSeries as the host does, and waits for what the worker threads post. */
public final class Game {
    private Game() {
    }

    public static ActivityController<CoolSeries> start() {
        ShadowNativeHelper.calls.clear();
        return Robolectric.buildActivity(CoolSeries.class).setup();
    }

    /**
     * Idles the main looper until the condition holds, for about ten seconds at most. It counts
     * its naps: Robolectric's clock stands still in this package.
     */
    public static void await(String what, BooleanSupplier condition) {
        for (int nap = 0; nap < 2000; nap++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the game to hear a call that starts with prefix, and gives it. */
    public static String awaitCall(String prefix) {
        String[] found = new String[1];
        await(prefix, () -> {
            for (String call : ShadowNativeHelper.calls) {
                if (call.startsWith(prefix)) {
                    found[0] = call;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }
}
