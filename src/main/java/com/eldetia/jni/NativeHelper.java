package com.eldetia.jni;

/**
 * The native game (libcocos2dcpp) implements these methods. The Java side calls them, on the GL
 * thread, to hand results back to the game.
 */
public class NativeHelper {
    private static NativeHelper instance = null;

    public static synchronized NativeHelper getInstance() {
        if (instance == null) {
            instance = new NativeHelper();
        }
        return instance;
    }

    public native void onLoginedSina(int result, String uid, String name, String portrait,
            String token, String expiresIn);

    public native void onNDisconnected();

    public native void onNResume();

    public native void onNPause();

    public native void onNLowVolt();

    public native void onNGesture(int gesture);

    public native void onUploadSuccess(String json);

    public native void onUploadFailed();

    public native void onPayCompleted(String result);

    public native void onLoadedVedio(int loaded);

    public native void onHttpRequestSuccess(String response, String tag, int extraTag);

    public native void onHttpRequestFailed(String tag, int extraTag);
}
