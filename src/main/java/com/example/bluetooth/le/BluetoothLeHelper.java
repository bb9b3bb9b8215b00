/*
 * Drives one BLE connection to the pick. start() scans with a filter on the pick's service UUID,
 * the first result stops the scan and opens a GATT connection, and once services are found,
 * notifications on the pick's characteristic are switched on. Each notified value goes to the
 * Sensor unless pause() is in effect. Connection outcomes reach the SensorCallback through
 * onConnecte: false when Bluetooth is off, on a disconnect and on stop(), and true once
 * notifications are set up. While mScanning or mGatt is set, start() begins nothing new.
 */
package com.example.bluetooth.le;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.os.ParcelUuid;
import android.util.Log;

import com.eldetia.coolseries.CoolSeries;
import com.eldetia.pick.Sensor;

import java.util.Collections;
import java.util.UUID;

/**
 * Finds the pick over Bluetooth LE, connects to it and hands its notifications to the Sensor.
 */
public class BluetoothLeHelper {
    private static final String TAG = "BluetoothLeHelper";

    /** The pick's service, and the characteristic in it that notifies. */
    public static final UUID PICK_SERVICE_UUID = UUID
            .fromString("0000fff0-0000-1000-8000-00805f9b34fb");
    public static final UUID PICK_NOTIFY_UUID = UUID
            .fromString("0000fff4-0000-1000-8000-00805f9b34fb");
    /** The standard Client Characteristic Configuration descriptor. */
    private static final UUID CCC_DESCRIPTOR_UUID = UUID
            .fromString("00002902-0000-1000-8000-00805f9b34fb");

    private final CoolSeries mActivity;
    private final Sensor.SensorCallback mCallback;
    private final Sensor mSensor;

    private BluetoothLeScanner mScanner;
    private boolean mScanning = false;
    private BluetoothGatt mGatt;
    /**
     * Volatile because pause() and start() write it while the GATT callbacks read it, and the
     * system may run those callbacks on another thread.
     */
    private volatile boolean mPaused = false;

    public BluetoothLeHelper(CoolSeries activity, Sensor.SensorCallback callback, Sensor sensor) {
        mActivity = activity;
        mCallback = callback;
        mSensor = sensor;
    }

    /**
     * Scans for the pick and connects to the first one found; when already connected, takes up
     * the notifications again after pause().
     */
    public void start() {
        // Cleared before the early return, so a start() while already connected takes up
        // notifications again.
        mPaused = false;
        if (mScanning || mGatt != null) {
            return;
        }
        BluetoothManager manager = (BluetoothManager) mActivity
                .getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager == null ? null : manager.getAdapter();
        // A missing manager or adapter, or Bluetooth switched off, reports onConnecte(false) and
        // starts no scan.
        if (adapter == null || !adapter.isEnabled()) {
            Log.i(TAG, "Bluetooth is off");
            mCallback.onConnecte(false);
            return;
        }
        mScanner = adapter.getBluetoothLeScanner();
        ScanFilter filter = new ScanFilter.Builder()
                .setServiceUuid(new ParcelUuid(PICK_SERVICE_UUID)).build();
        // The filter makes the scanner report only devices that advertise the pick's service UUID.
        mScanner.startScan(Collections.singletonList(filter),
                new ScanSettings.Builder().build(), mScanCallback);
        mScanning = true;
    }

    /** Stops handing notifications on, staying connected. */
    public void pause() {
        mPaused = true;
    }

    /** Stops a scan, disconnects and closes; the game hears of the disconnect. */
    public void stop() {
        stopScan();
        BluetoothGatt gatt = mGatt;
        // mGatt is cleared before disconnecting, so onConnectionStateChange ignores this
        // connection's later state change. The game then hears of the disconnect once, from the
        // line below, and not a second time.
        mGatt = null;
        if (gatt != null) {
            gatt.disconnect();
            gatt.close();
        }
        // Reported even when nothing was scanning or connected.
        mCallback.onConnecte(false);
    }

    private void stopScan() {
        if (mScanning) {
            mScanning = false;
            mScanner.stopScan(mScanCallback);
        }
    }

    private final ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            // Results that arrive after the scan was stopped are dropped, so only one connectGatt
            // happens per scan.
            if (!mScanning) {
                return;
            }
            stopScan();
            BluetoothDevice device = result.getDevice();
            Log.i(TAG, "pick found: " + device.getAddress());
            // autoConnect false asks for a direct connection. The callbacks compare their gatt
            // against the value stored here.
            mGatt = device.connectGatt(mActivity, false, mGattCallback);
        }
    };

    private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {
            // A connection that stop() closed reports nothing more.
            if (gatt != mGatt) {
                return;
            }
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                // The outcome arrives in onServicesDiscovered.
                gatt.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                // Clearing mGatt lets the next start() scan again.
                mGatt = null;
                gatt.close();
                mCallback.onConnecte(false);
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            BluetoothGattService service = gatt.getService(PICK_SERVICE_UUID);
            BluetoothGattCharacteristic characteristic = service == null ? null
                    : service.getCharacteristic(PICK_NOTIFY_UUID);
            // A device without the service or the characteristic is left connected, and
            // onConnecte(true) is not called.
            if (characteristic == null || !gatt.setCharacteristicNotification(characteristic, true)) {
                Log.i(TAG, "not a pick");
                return;
            }
            // setCharacteristicNotification only enables delivery on the phone; writing the Client
            // Characteristic Configuration descriptor asks the pick itself to send.
            BluetoothGattDescriptor descriptor = characteristic.getDescriptor(CCC_DESCRIPTOR_UUID);
            if (descriptor != null) {
                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                gatt.writeDescriptor(descriptor);
            }
            // Reported without waiting for the descriptor write to finish, and also when the pick
            // has no such descriptor.
            mCallback.onConnecte(true);
        }

        // The older callback form, which reads the value from the characteristic.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic) {
            onNotify(characteristic.getValue());
        }

        // The form with the value passed in, which newer Android versions call instead; both feed
        // onNotify.
        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt,
                BluetoothGattCharacteristic characteristic, byte[] value) {
            onNotify(value);
        }
    };

    /**
     * While paused, values are dropped, not queued.
     */
    private void onNotify(byte[] value) {
        if (!mPaused) {
            mSensor.onNotify(value);
        }
    }
}
