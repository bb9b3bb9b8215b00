/*
 * Stand-in for Innoplay's Bluetooth piano connection (a device that is not here): it only counts
 * the disconnects, for a test to read.
 */
package com.innoplay.piano;

import android.content.Context;

public class BluetoothConnectProxy {
    private static BluetoothConnectProxy instance;

    public volatile int disconnects;

    public static synchronized BluetoothConnectProxy getConnectProxyInstance(Context context) {
        if (instance == null) {
            instance = new BluetoothConnectProxy();
        }
        return instance;
    }

    public void disconnect() {
        disconnects++;
    }
}
