/*
 * Confirm handler of the offline-unlock notice that KeyConnectClickListener shows: it picks the
 * offline action by the connected device name and then records a flag in preferences.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

import com.example.onlock.activity.MainActivity;
import com.example.onlock.util.AppPrefs;
import com.example.onlock.util.AppState;

class KeyConfirmListener implements android.content.DialogInterface.OnClickListener {
    final KeyConnectClickListener owner;

    KeyConfirmListener(KeyConnectClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();

        if (AppState.connectedName.contains("JGKEY-01")) {
            // The sequence value is written before the request is sent, so AppState.sequence
            // already reads 280 while sendOfflineCommand runs.
            AppState.sequence = 280;
            boolean sent = MainActivity.bluetoothService.sendOfflineCommand(0);
            if (!sent) {
                owner.keyFragment.showToast("蓝牙钥匙未连接");
                dialog.dismiss();
                // A failed send returns early, so the istuoji preference is left unchanged.
                return;
            }
        } else if (AppState.connectedName.contains("JGKEY-03")) {
            owner.keyFragment.runInBackground();
        }

        // Reached after a successful JGKEY-01 send, after the JGKEY-03 path, or for any other
        // device name.
        AppPrefs.putString("istuoji", "true");
    }
}
