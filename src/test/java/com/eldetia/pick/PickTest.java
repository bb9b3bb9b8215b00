/*
 * Drives CoolSeries.controllBLE against Robolectric's Bluetooth shadows and checks which pick
 * events reach the native game. Without the BLE feature the call should only toast and report a
 * disconnect. With it, the test answers the scan with a device, exposes a service with a notify
 * characteristic, connects, and then plays raw notifications through the registered GATT callback.
 * The fields gatt and characteristic are set partway through the second test, and notify depends
 * on them, so it only works after the connection. Mode 1 should stop events, 0 should let them
 * flow again, and 2 should disconnect and close the GATT.
 */
package com.eldetia.pick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.eldetia.coolacousticguitar.R;
import com.eldetia.coolseries.CoolSeries;
import com.eldetia.coolseries.Game;
import com.eldetia.jni.ShadowNativeHelper;
import com.example.bluetooth.le.BluetoothLeHelper;
import com.innoplay.piano.BluetoothConnectProxy;

import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PickTest {
    private BluetoothGatt gatt;
    private BluetoothGattCharacteristic characteristic;

    /**
     * Runs whatever the code under test posted to the main thread, such as toasts, before the test
     * asserts.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** What the pick sends. */
    private void notify(int... bytes) {
        // Takes ints so callers can write byte values without casts. The cast keeps the low 8
        // bits.
        byte[] value = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) {
            value[i] = (byte) bytes[i];
        }
        // Calls the callback the code registered when connecting, as if the device had sent a
        // notification.
        shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, characteristic, value);
    }

    /** The pick's events that reached the game. */
    private static List<String> events() {
        // Keeps calls whose names start with "onN", the pick's events, and drops every other
        // native call recorded during start.
        return ShadowNativeHelper.calls.stream().filter(c -> c.startsWith("onN")).collect(Collectors.toList());
    }

    @Test
    public void withoutBluetoothLeStartTellsTheGameItIsDisconnected() {
        Game.start();
        // The default Robolectric environment has no BLE feature, so this should toast
        // ble_not_supported and report onNDisconnected.
        CoolSeries.controllBLE(0);
        idle();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.ble_not_supported),
                ShadowToast.getTextOfLatestToast());
        Game.awaitCall("onNDisconnected");
    }

    @Test
    public void theFoundPicksEventsReachTheGameUntilPausedOrStopped() {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // The static availability flag is set directly, together with the system feature and the
        // enabled adapter, so CoolSeries takes the BLE path.
        ReflectionHelpers.setStaticField(CoolSeries.class, "isBLEAvailable", true);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE))
                .getAdapter();
        shadowOf(adapter).setEnabled(true);
        ActivityController<CoolSeries> controller = Game.start();

        CoolSeries.controllBLE(0);
        idle();
        // Mode 0 should start a scan. The first callback registered with the scanner is the one
        // fed below.
        ScanCallback scan = shadowOf(adapter.getBluetoothLeScanner()).getScanCallbacks().iterator().next();
        BluetoothDevice pick = adapter.getRemoteDevice("00:11:22:33:44:55");
        // A result with RSSI -40, timestamp 0 and no scan record. The test expects the code to
        // connect to this device, which creates the gatt read next.
        scan.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, new ScanResult(pick, null, -40, 0));
        gatt = shadowOf(pick).getBluetoothGatts().get(0);
        BluetoothGattService service = new BluetoothGattService(BluetoothLeHelper.PICK_SERVICE_UUID,
                BluetoothGattService.SERVICE_TYPE_PRIMARY);
        characteristic = new BluetoothGattCharacteristic(BluetoothLeHelper.PICK_NOTIFY_UUID,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        // 0x2902 is the standard Client Characteristic Configuration descriptor. The check below
        // that its value is no longer null shows the code wrote it to turn notifications on.
        characteristic.addDescriptor(new BluetoothGattDescriptor(
                UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(characteristic);
        shadowOf(gatt).addDiscoverableService(service);
        shadowOf(gatt).allowCharacteristicNotification(characteristic);
        // The successful connection should lead the code to discover the added service and
        // subscribe to the characteristic.
        shadowOf(pick).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
        assertTrue(characteristic.getDescriptors().get(0).getValue() != null);

        notify(Sensor.KIND_RESUME);
        notify(Sensor.KIND_PAUSE);
        notify(Sensor.KIND_LOW_VOLT);
        // A gesture byte followed by 7 becomes onNGesture(7). The bare gesture on the next line,
        // without its payload, should produce nothing.
        notify(Sensor.KIND_GESTURE, 7);
        notify(Sensor.KIND_GESTURE);
        // A genuine verify result produces no event, while a verify result of 0 should produce
        // onNDisconnected. Seven notifications therefore give the five expected events.
        notify(Sensor.KIND_VERIFY, Sensor.VERIFY_GENUINE);
        notify(Sensor.KIND_VERIFY, 0);
        idle();
        assertEquals(Arrays.asList("onNResume()", "onNPause()", "onNLowVolt()", "onNGesture(7)",
                "onNDisconnected()"), events());

        // Cleared so the next assertion only sees calls made from here on.
        ShadowNativeHelper.calls.clear();
        CoolSeries.controllBLE(1);
        idle();
        notify(Sensor.KIND_RESUME);
        CoolSeries.controllBLE(0);
        idle();
        notify(Sensor.KIND_PAUSE);
        CoolSeries.controllBLE(2);
        idle();
        // The resume sent after mode 1 is dropped. The pause sent after mode 0 gets through, and
        // mode 2 reports the disconnect and closes the GATT.
        assertEquals(Arrays.asList("onNPause()", "onNDisconnected()"), events());
        assertTrue(shadowOf(gatt).isClosed());

        // The proxy's counter is read before the activity is destroyed, so the check shows that
        // destroying it disconnects exactly once more.
        int disconnects = BluetoothConnectProxy.getConnectProxyInstance(app).disconnects;
        controller.pause().stop().destroy();
        assertEquals(disconnects + 1, BluetoothConnectProxy.getConnectProxyInstance(app).disconnects);
    }
}
