/*
 * A Robolectric shadow for NativeHelper. Each callback meant for the native game is written as a
 * string into one static list instead of reaching native code. Every method passes its name and
 * arguments to record, and tests read the list through Game.awaitCall or filter it by prefix.
 * Game.start clears the list, so it holds the calls of one test.
 */
package com.eldetia.jni;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records each call that reaches the native game, as "name(arg, arg)". */
@Implements(NativeHelper.class)
public class ShadowNativeHelper {
    /**
     * A CopyOnWriteArrayList because worker threads add calls while the test thread iterates. Each
     * iteration sees a snapshot and never throws ConcurrentModificationException.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<String>();

    /**
     * Builds "name(a, b)" with StringBuilder.append(Object), so a null argument shows as "null".
     * For example, record("onNGesture", 7) gives "onNGesture(7)" and record("onNResume") gives
     * "onNResume()".
     */
    private static void record(String name, Object... args) {
        StringBuilder call = new StringBuilder(name).append('(');
        for (int i = 0; i < args.length; i++) {
            // A separator goes before every argument except the first.
            call.append(i == 0 ? "" : ", ").append(args[i]);
        }
        calls.add(call.append(')').toString());
    }

    @Implementation
    protected void onLoginedSina(int result, String uid, String name, String portrait,
            String token, String expiresIn) {
        record("onLoginedSina", result, uid, name, portrait, token, expiresIn);
    }

    @Implementation
    protected void onNDisconnected() {
        record("onNDisconnected");
    }

    @Implementation
    protected void onNResume() {
        record("onNResume");
    }

    @Implementation
    protected void onNPause() {
        record("onNPause");
    }

    @Implementation
    protected void onNLowVolt() {
        record("onNLowVolt");
    }

    @Implementation
    protected void onNGesture(int gesture) {
        record("onNGesture", gesture);
    }

    @Implementation
    protected void onUploadSuccess(String json) {
        record("onUploadSuccess", json);
    }

    @Implementation
    protected void onUploadFailed() {
        record("onUploadFailed");
    }

    @Implementation
    protected void onPayCompleted(String result) {
        record("onPayCompleted", result);
    }

    @Implementation
    protected void onLoadedVedio(int loaded) {
        record("onLoadedVedio", loaded);
    }

    @Implementation
    protected void onHttpRequestSuccess(String response, String tag, int extraTag) {
        // Records the arguments in the order response, tag, extra tag, which is the order
        // DeviceJobsTest expects in "onHttpRequestSuccess(body, rank, 7)".
        record("onHttpRequestSuccess", response, tag, extraTag);
    }

    @Implementation
    protected void onHttpRequestFailed(String tag, int extraTag) {
        record("onHttpRequestFailed", tag, extraTag);
    }
}
