/*
 * Binds MainActivity to the Bluetooth service. On connection it stores the service in the
 * activity's static bluetoothService and initializes it, finishing the activity if that fails. On
 * disconnection it closes the GATT link and clears the static reference.
 */
package com.example.onlock.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.example.onlock.bluetooth.BluetoothService;

class BluetoothServiceConnection implements ServiceConnection {
    final MainActivity owner;

    BluetoothServiceConnection(MainActivity owner2) {
        owner = owner2;
    }

    @Override
    // android.content.ServiceConnection
    public void onServiceConnected(ComponentName componentName, IBinder service) {
        MainActivity.bluetoothService = ((BluetoothService.BluetoothBinder) service).getService();
        if (!MainActivity.bluetoothService.initialize()) {
            owner.finish();
        }
    }

    @Override
    // android.content.ServiceConnection
    public void onServiceDisconnected(ComponentName componentName) {
        if (MainActivity.bluetoothService != null) {
            MainActivity.bluetoothService.closeGatt();
        }
        // Cleared so code that reads the static field sees null rather than a disconnected
        // service.
        MainActivity.bluetoothService = null;
    }
}
