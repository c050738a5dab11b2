/*
 * Callback for the lock-info dialog that cancels the dialog on either button press and does
 * nothing else.
 */
package com.example.onlock.activity;

import android.app.Dialog;

import com.example.onlock.ui.CommomDialog;

class LockInfoDialogListener implements CommomDialog.DialogCallback {
    final LockInfoResponseListener owner;

    LockInfoDialogListener(LockInfoResponseListener owner2) {
        owner = owner2;
    }

    @Override
    // com.example.onlock.ui.CommomDialog.DialogCallback
    public void onClick(Dialog dialog, boolean bCancel) {
        dialog.cancel();
    }
}
