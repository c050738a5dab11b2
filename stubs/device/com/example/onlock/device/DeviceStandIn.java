/*
 * Stand-in for the Bluetooth keys and locks the app talks to (they can't be had here): JGKEY-01,
 * JGKEY-03, JGLOCK-02, JGLOCK03 at the addresses the server stand-in seeds (keys_code), plus the passive lock JGKEY-03 touches.
 * install() (in a Robolectric test or StartApp) switches the phone's BLE on and puts the four devices,
 * with fresh state, into the BLE scan and the GATT connections of Robolectric's Bluetooth shadows.
 * Robolectric does not start bound services itself: install() also creates the app's BluetoothService
 * and hands its binder to the bindService of MainActivity.
 */
package com.example.onlock.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import com.example.onlock.bluetooth.BluetoothService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

public final class DeviceStandIn {
    public static final String KEY01_MAC = "00:11:22:33:44:01";
    public static final String KEY03_MAC = "00:11:22:33:44:03";
    public static final String LOCK02_MAC = "00:11:22:33:44:12";
    public static final String LOCK03_MAC = "00:11:22:33:44:13";
    public static final String LOCK02_ID = "0102030405060708090A0B0C0D0E0F10";
    public static final String LOCK03_ID = "A1A2A3A4A5A6A7A8A9AAABACADAEAFB0";
    public static final String PASSIVE_ID = "B1B2B3B4B5B6B7B8B9BABBBCBDBEBFC0";

    public static KeyDevice key01;
    public static KeyDevice key03;
    public static LockDevice lock02;
    public static LockDevice lock03;
    /** a lock without Bluetooth, opened by touching JGKEY-03 to it */
    public static LockDevice passiveLock;

    private static ScheduledExecutorService radio;

    private DeviceStandIn() {
    }

    public static void install() {
        if (radio != null) {
            radio.shutdownNow();
        }
        radio = Executors.newSingleThreadScheduledExecutor(r -> {
            Thread t = new Thread(r, "device-stand-in");
            t.setDaemon(true);
            return t;
        });
        key01 = new KeyDevice("JGKEY-01", KEY01_MAC, false, 80);
        key03 = new KeyDevice("JGKEY-03", KEY03_MAC, true, 3);
        lock02 = new LockDevice("JGLOCK-02", LOCK02_MAC, false, LOCK02_ID, 1, "0000000000000000", 2);
        lock03 = new LockDevice("JGLOCK03", LOCK03_MAC, true, LOCK03_ID, 2, "1122334455667788", 2);
        passiveLock = new LockDevice("passive", "00:00:00:00:00:00", true, PASSIVE_ID, 2, "2122232425262728", 1);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        key01.register(adapter, radio);
        key03.register(adapter, radio);
        lock02.register(adapter, radio);
        lock03.register(adapter, radio);
        passiveLock.radio = radio;
        BluetoothService service = Robolectric.setupService(BluetoothService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), BluetoothService.class), service.onBind(null));
    }
}
