/*
 * Negative-button handler for the confirmation built by ReceiverExitDialogListener. It dismisses
 * only that confirmation, so lockPasswordDialog stays open.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

/**
 * Cancel button handler for the exit confirmation dialog.
 */
class ReceiverExitCancelListener implements DialogInterface.OnClickListener {
    final ReceiverExitDialogListener parent;

    ReceiverExitCancelListener(ReceiverExitDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
