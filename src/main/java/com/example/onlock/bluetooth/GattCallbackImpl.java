/*
 * Receives GATT events for BluetoothService's connection and turns them into app broadcasts and
 * shared state. A successful state change either completes a disconnect, when AppState.locked is
 * set, by closing the shared static GATT and broadcasting the Bluetooth-off action, or starts
 * service discovery. A failed status broadcasts both unsupported-device actions. Discovery stores
 * the device name in three static fields before broadcasting its result, and notified
 * characteristic changes go out as data broadcasts chosen by UUID.
 */
package com.example.onlock.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.util.Log;

import com.example.onlock.activity.MainActivity;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.util.AppState;

class GattCallbackImpl extends BluetoothGattCallback {

    final BluetoothService service;

    GattCallbackImpl(BluetoothService service) {
        this.service = service;
    }

    @Override
    public void onConnectionStateChange(final BluetoothGatt gatt, int status, int newState) {
        Log.i("TAG", "\u6267\u884c\u4e86\uff1aonConnectionStateChange");
        Log.i("TAG", "\u6267\u884c\u4e86\uff1astatus=" + status);
        // status tells whether the operation succeeded, not whether the link is up. newState is
        // not read, so a successful disconnect is told apart from a connect only by
        // AppState.locked.
        if (status == BluetoothGatt.GATT_SUCCESS) {

            // locked is cleared first, so the next successful state change goes to service
            // discovery instead.
            if (AppState.locked) {
                AppState.locked = false;
                if (BluetoothService.bluetoothGatt != null) {
                    BluetoothService.bluetoothGatt.close();
                }
                // The static reference is cleared so later callbacks and callers find no open
                // GATT.
                BluetoothService.bluetoothGatt = null;
                Log.i("TAG", "\u84dd\u7259\u5df2\u65ad\u5f00");

                //断开连接发广播到主线程更新界面
                service.broadcastUpdate("com.nordicsemi.nrfUART.DEVICE_BLUETOOTH_OFF");

            }else {
                if (BluetoothService.bluetoothGatt != null) {
                    // The discovery result arrives in onServicesDiscovered.
                    BluetoothService.bluetoothGatt.discoverServices();
                }
            }
        } else {
            // Any non-success status, on connect or on disconnect, sends both actions so listeners
            // of either one are told.
            service.broadcastUpdate("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UARTS");
            service.broadcastUpdate("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UARTS_KEY");
        }
    }

    @Override
    public void onServicesDiscovered(BluetoothGatt gatt, int status) {
        Log.i("TAG", "\u6267\u884c\u4e86\uff1aonServicesDiscovered");
        // The name is copied before the status check, so it is stored even when discovery fails.
        AppState.connectedName = gatt.getDevice().getName();
        MainActivity.deviceName = gatt.getDevice().getName();
        BaseApplication.deviceName=gatt.getDevice().getName();
        if (status == BluetoothGatt.GATT_SUCCESS) {
            service.broadcastUpdate("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
        } else {
            service.broadcastUpdate("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UARTS");
        }
    }

    // CallBack when the change in Characteristics is notified
    @Override
    public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
        Log.i("TAG", "\u6267\u884c\u4e86\uff1aonCharacteristicChanged");
        // UUID.toString gives lowercase text, which matches the literals. Characteristics with
        // other UUIDs are ignored.
        String charas = characteristic.getUuid().toString();
        if (charas.equals("0000ff02-0000-1000-8000-00805f9b34fb")) {
            service.broadcastUpdate("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE", characteristic);
        } else if (charas.equals("0000fff7-0000-1000-8000-00805f9b34fb")) {
            service.broadcastUpdate("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE_ST", characteristic);
        }
    }
}
