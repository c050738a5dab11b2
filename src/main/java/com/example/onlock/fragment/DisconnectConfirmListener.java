/*
 * Handles the confirm button of the disconnect dialog built by KeyItemClickListener: it ends the
 * key connection, resets the shared AppState fields, and then closes the dialog.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

import com.example.onlock.activity.MainActivity;
import com.example.onlock.util.AppState;

class DisconnectConfirmListener implements android.content.DialogInterface.OnClickListener {
    final KeyItemClickListener owner;

    DisconnectConfirmListener(KeyItemClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (owner.keyFragment.bluetoothAdapter != null) {
            // Clearing connectedAddress makes the next key click in KeyItemClickListener take the
            // connect branch instead of offering another disconnect.
            AppState.connectedAddress = null;
            MainActivity.bluetoothService.disconnect();
            owner.keyFragment.showToast("钥匙已断开");
            AppState.locked = false;
            owner.keyFragment.sendLocalBroadcast("com.example.onlock.application.REFRESHVIEW");
        }
        dialog.dismiss();
        // Reset to null so that KeyItemClickListener's guard lets a new disconnect dialog be built
        // on the next click.
        owner.keyFragment.dialog = null;
        if (owner.keyFragment.currentDialog != null) {
            owner.keyFragment.currentDialog.cancel();
        }
    }
}
