/*
 * Cancel button of the disconnect dialog. It closes the dialog and clears disconnectDialog so
 * ButtonClickListener can build a new one on the next tap.
 */
package com.example.onlock.activity;

import android.content.DialogInterface;

class DisconnectCancelListener implements DialogInterface.OnClickListener {
    final ButtonClickListener parent;

    DisconnectCancelListener(ButtonClickListener listener) {
        this.parent = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.mainActivity.disconnectDialog = null;
    }
}
