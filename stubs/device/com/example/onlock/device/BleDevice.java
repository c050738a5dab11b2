/*
 * Stand-in for the Bluetooth keys and locks (JGKEY-01, JGKEY-03, JGLOCK-02, JGLOCK03): the radio side.
 * Under Robolectric's Bluetooth shadows a device shows in the BLE scan under its name, accepts a GATT
 * connection for its address, offers its service (ff00/ff01/ff02 for the FA FB family, fff0/fff6/fff7
 * for the 7E family), reads the frames BluetoothService writes and answers them on the notify
 * characteristic from its own state, after about 30 ms, on its own thread (like a device does).
 * Frame layouts: BluetoothService's class comment.
 */
package com.example.onlock.device;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.example.onlock.util.DesCipher;
import com.example.onlock.util.HexUtil;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public abstract class BleDevice {
    static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String name;
    public final String mac;
    /** true: 7E family; false: FA FB family */
    public final boolean st;
    /** false: switched off, a connection attempt fails (status 133) */
    public volatile boolean powered = true;
    /** frames received, hex (what the phone wrote) */
    public final java.util.List<String> received = new java.util.concurrent.CopyOnWriteArrayList<>();

    ScheduledExecutorService radio;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private final ByteArrayOutputStream inbox = new ByteArrayOutputStream();

    BleDevice(String name, String mac, boolean st) {
        this.name = name;
        this.mac = mac;
        this.st = st;
    }

    /** Makes the device known to the adapter (name, GATT hook) and visible to the scan. */
    void register(BluetoothAdapter adapter, ScheduledExecutorService radio) {
        this.radio = radio;
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadow.setGattConnectionInterceptor(this::attach);
        // The scan result carries no scan record, so getScanRecord() gives null here, whereas a
        // scan on a phone hands over the advertised data; the name reaches the app only through
        // the device.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, null, -60, System.nanoTime()));
    }

    /** A phone opened a GATT client to this address. */
    private void attach(BluetoothGatt newGatt) {
        UUID[] uuids = st ? new UUID[] { uuid("fff0"), uuid("fff6"), uuid("fff7") }
                : new UUID[] { uuid("ff00"), uuid("ff01"), uuid("ff02") };
        BluetoothGattService service = new BluetoothGattService(uuids[0], BluetoothGattService.SERVICE_TYPE_PRIMARY);
        BluetoothGattCharacteristic write = new BluetoothGattCharacteristic(uuids[1],
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                BluetoothGattCharacteristic.PERMISSION_WRITE);
        BluetoothGattCharacteristic note = new BluetoothGattCharacteristic(uuids[2],
                BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
        note.addDescriptor(new BluetoothGattDescriptor(CCCD,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(write);
        service.addCharacteristic(note);
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(note);
        BluetoothGattCallback appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Relay(appCallback));
        synchronized (this) {
            gatt = newGatt;
            app = appCallback;
            notify = note;
            inbox.reset();
        }
        radio.schedule(() -> {
            if (powered) {
                shadowGatt.notifyConnection(mac);
            } else {
                appCallback.onConnectionStateChange(newGatt, 133, BluetoothGatt.STATE_DISCONNECTED);
            }
        }, 30, TimeUnit.MILLISECONDS);
    }

    /** The phone's side of the link as the device sees it. */
    private final class Relay extends BluetoothGattCallback {
        final BluetoothGattCallback to;

        Relay(BluetoothGattCallback to) {
            this.to = to;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == BluetoothGatt.STATE_DISCONNECTED) {
                // 链路断开：系统发 ACL_DISCONNECTED
                BluetoothDevice device = g.getDevice();
                new Handler(Looper.getMainLooper()).post(() -> RuntimeEnvironment.getApplication().sendBroadcast(
                        new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED).putExtra(BluetoothDevice.EXTRA_DEVICE, device)));
            }
            radio.schedule(() -> {
                if (!shadowOf(g).isClosed()) {
                    to.onConnectionStateChange(g, status, newState);
                }
            }, 30, TimeUnit.MILLISECONDS);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            if (shadowOf(g).isConnected() && !shadowOf(g).isClosed()) {
                to.onServicesDiscovered(g, status);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
            byte[] packet = c.getValue().clone();
            radio.schedule(() -> receive(g, packet), 30, TimeUnit.MILLISECONDS);
        }
    }

    /** Collects packets until a frame is complete. */
    private synchronized void receive(BluetoothGatt from, byte[] packet) {
        if (from != gatt) {
            return;
        }
        inbox.write(packet, 0, packet.length);
        byte[] b = inbox.toByteArray();
        if (st) {
            if (b[0] != 0x7E) {
                inbox.reset();
            } else if (b.length > 1 && b[b.length - 1] == 0x7E) {
                inbox.reset();
                byte[] frame = unescape(b);
                received.add(HexUtil.bytesToHex(frame));
                onStFrame(frame[9] & 0xFF, frame[10] & 0xFF, Arrays.copyOfRange(frame, 11, frame.length - 3));
            }
        } else {
            if ((b[0] & 0xFF) != 0xFA || (b.length > 1 && (b[1] & 0xFF) != 0xFB)) {
                inbox.reset();
            } else if (b.length >= 5 && b.length >= 7 + ((b[3] & 0xFF) << 8 | (b[4] & 0xFF))) {
                inbox.reset();
                int len = (b[3] & 0xFF) << 8 | (b[4] & 0xFF);
                received.add(HexUtil.bytesToHex(b));
                onFaFrame(b[2] & 0xFF, Arrays.copyOfRange(b, 5, 5 + len));
            }
        }
    }

    /** FA FB frame from the phone. */
    void onFaFrame(int cmd, byte[] data) {
    }

    /** 7E frame from the phone. */
    void onStFrame(int sub, int cmd, byte[] data) {
    }

    /** The device is switched off or goes out of range: the link drops. */
    public void switchOff() {
        powered = false;
        BluetoothGatt g = gatt;
        if (connected()) {
            shadowOf(g).notifyDisconnection(mac);
        }
    }

    public boolean connected() {
        BluetoothGatt g = gatt;
        return g != null && shadowOf(g).isConnected() && !shadowOf(g).isClosed();
    }

    /** Sends a frame to the phone in 20-byte notifications. */
    synchronized void notifyPhone(byte[] frame) {
        if (!connected()) {
            return;
        }
        // Notifications go out whether or not the phone has written the CCCD descriptor, whereas a
        // GATT server sends them only after the client has enabled them there.
        for (int i = 0; i < frame.length; i += 20) {
            notify.setValue(Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
            app.onCharacteristicChanged(gatt, notify);
        }
    }

    void replyFa(int cmd, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0xFA);
        out.write(0xFB);
        out.write(cmd);
        out.write(data.length >> 8);
        out.write(data.length);
        out.write(data, 0, data.length);
        out.write(0);
        out.write(0);
        notifyPhone(out.toByteArray());
    }

    /** 7E frame, direction 1 (device to phone); inner 7E/7D escaped. */
    void replySt(int sub, int cmd, byte[] data) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(0x00);
        body.write(data.length >> 8);
        body.write(data.length);
        body.write(new byte[4], 0, 4);
        body.write(0x01);
        body.write(sub);
        body.write(cmd);
        body.write(data, 0, data.length);
        body.write(0);
        body.write(0);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x7E);
        for (byte x : body.toByteArray()) {
            if (x == 0x7E || x == 0x7D) {
                out.write(0x7D);
                out.write(x ^ 0x20);
            } else {
                out.write(x);
            }
        }
        out.write(0x7E);
        notifyPhone(out.toByteArray());
    }

    static byte[] unescape(byte[] in) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < in.length; i++) {
            if (in[i] == 0x7D && i + 1 < in.length && i > 0) {
                out.write(in[++i] ^ 0x20);
            } else {
                out.write(in[i]);
            }
        }
        return out.toByteArray();
    }

    // ---- DES as the app uses it: key null = the default key, FIXED = the fixed key, else a session key ----
    static final byte[] FIXED = new byte[0];

    static byte[] enc(byte[] key, byte[] plain) {
        return key == null ? DesCipher.encrypt(plain)
                : key == FIXED ? DesCipher.encryptWithFixedKey(plain) : DesCipher.encryptWithKey(plain, key);
    }

    static byte[] dec(byte[] key, byte[] cipher) {
        return key == null ? DesCipher.decrypt(cipher)
                : key == FIXED ? DesCipher.decryptWithFixedKey(cipher) : DesCipher.decryptWithKey(cipher, key);
    }

    /** Encrypted data without its final padding block (as sent on the link); null when it can't be encrypted. */
    static byte[] seal(byte[] key, byte[] plain) {
        byte[] c = enc(key, plain);
        return c == null ? null : Arrays.copyOf(c, c.length - 8);
    }

    /** Appends the padding block E(08 x 8) and decrypts; null when that fails. */
    static byte[] open(byte[] key, byte[] body) {
        byte[] pad = enc(key, new byte[0]);
        return pad == null ? null : dec(key, HexUtil.concatBytes(body, pad));
    }

    static byte[] result(int r) {
        byte[] b = new byte[8];
        b[0] = (byte) r;
        return b;
    }

    static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
    }

    /** 7-byte BCD time to yyyyMMddHHmmss. */
    static String bcdText(byte[] b, int at) {
        return HexUtil.bytesToHex(Arrays.copyOfRange(b, at, at + 7));
    }

    static UUID uuid(String shortId) {
        return UUID.fromString("0000" + shortId + "-0000-1000-8000-00805f9b34fb");
    }
}
