/*
 * Positive-button handler for OfflineFragment's disconnect confirmation. When the fragment has a
 * Bluetooth adapter, it clears AppState.connectedAddress, disconnects MainActivity's shared
 * service, shows a toast, plays a sound, sets AppState.locked to false and broadcasts REFRESHVIEW.
 * With or without an adapter, it then dismisses the dialog and nulls disconnectDialog.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;
import android.media.MediaPlayer;

import com.example.anzhiyun.R;
import com.example.onlock.activity.MainActivity;
import com.example.onlock.util.AppState;

/**
 * Handles actions when the user confirms a Bluetooth disconnect.
 */
class BluetoothDisconnectListener implements DialogInterface.OnClickListener {
    final OfflineFragment fragment;

    BluetoothDisconnectListener(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (fragment.bluetoothAdapter != null) {
            AppState.connectedAddress = null;
            MainActivity.bluetoothService.disconnect();
            fragment.showToast("蓝牙已断开");
            // An earlier player is stopped and released before the field is overwritten, so its
            // resources are freed rather than left held by an unreachable MediaPlayer.
            if (fragment.player != null) {
                fragment.player.stop();
                fragment.player.release();
            }
            fragment.player = MediaPlayer.create(fragment.getActivity(), R.raw.bluetoothfal);
            fragment.player.start();
            AppState.locked = false;
            fragment.sendLocalBroadcast("com.example.onlock.application.REFRESHVIEW");
        }
        dialog.dismiss();
        fragment.disconnectDialog = null;
    }
}
