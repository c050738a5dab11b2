/*
 * Dialog button handler that dismisses the dialog and stores the string "false" under the istuoji
 * preference key, clearing that flag.
 */
package com.example.onlock.activity;

import android.content.DialogInterface;

import com.example.onlock.util.AppPrefs;

class OfflineUnlockFlagClearListener implements DialogInterface.OnClickListener {
    final MainActivity owner;

    OfflineUnlockFlagClearListener(MainActivity owner2) {
        owner = owner2;
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        AppPrefs.putString("istuoji", "false");
    }
}
