/*
 * Reacts to the system ACL-disconnected broadcast for the device whose address the service last
 * stored. It plays a sound, clears the lock and connected-address state in AppState, asks the view
 * to refresh through the service's broadcast, and closes the GATT connection.
 */
package com.example.onlock.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;

import com.example.anzhiyun.R;
import com.example.onlock.util.AppState;

class AclDisconnectReceiver extends BroadcastReceiver {
    final BluetoothService service;

    AclDisconnectReceiver(BluetoothService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
        // Only the disconnect of the device that matches service.lastAddress is handled, and
        // disconnects of other devices are ignored.
        if (BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(intent.getAction()) && device.getAddress().equals(service.lastAddress)) {
            // The earlier player is stopped and released before a new one is created, so the
            // service holds one player here.
            if (service.mediaPlayer != null) {
                service.mediaPlayer.stop();
                service.mediaPlayer.release();
            }
            service.mediaPlayer = MediaPlayer.create(context, R.raw.bluetoothfal);
            service.mediaPlayer.start();
            AppState.locked = false;
            service.broadcastUpdate("com.example.onlock.application.REFRESHVIEW");
            AppState.connectedAddress = null;
            service.closeGatt();
        }
    }
}
