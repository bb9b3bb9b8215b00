package com.eldetia.pick;

/**
 * Turns each notification of the Bluetooth pick into one SensorCallback call.
 *
 * A notification's byte 0 is its kind and byte 1 its argument:
 * 1 verify (byte 1 is 1 for a genuine pick), 2 resume, 3 pause, 4 low battery,
 * 5 gesture (byte 1 the gesture number). Notifications before sensorStart() are dropped.
 */
public class Sensor {
    public static final int KIND_VERIFY = 1;
    public static final int KIND_RESUME = 2;
    public static final int KIND_PAUSE = 3;
    public static final int KIND_LOW_VOLT = 4;
    public static final int KIND_GESTURE = 5;
    public static final int VERIFY_GENUINE = 1;
    /** The gesture handed on when a gesture notification has no number. */
    public static final int GESTURE_UNREADABLE = -1;

    public interface SensorCallback {
        void onVerify(boolean first);

        void onResume();

        void onPause();

        void onLowVolt();

        void onConnecte(boolean first);

        void OnCommand(int gesture);
    }

    private final SensorCallback mCallback;
    private volatile boolean started = false;

    public Sensor(SensorCallback callback) {
        mCallback = callback;
    }

    public void sensorStart() {
        started = true;
    }

    /** What the pick sent, handed on by BluetoothLeHelper. */
    public void onNotify(byte[] data) {
        if (!started || data == null || data.length == 0) {
            return;
        }
        switch (data[0]) {
        case KIND_VERIFY:
            mCallback.onVerify(data.length > 1 && data[1] == VERIFY_GENUINE);
            break;
        case KIND_RESUME:
            mCallback.onResume();
            break;
        case KIND_PAUSE:
            mCallback.onPause();
            break;
        case KIND_LOW_VOLT:
            mCallback.onLowVolt();
            break;
        case KIND_GESTURE:
            mCallback.OnCommand(data.length > 1 ? data[1] & 0xff : GESTURE_UNREADABLE);
            break;
        default:
            break;
        }
    }
}
