package com.example.onlock.fragment;

import android.content.DialogInterface;

/**
 * Confirms the exit and cascades closing of the password dialog.
 */
class ReceiverExitOkListener implements DialogInterface.OnClickListener {
    final ReceiverExitDialogListener parent;

    ReceiverExitOkListener(ReceiverExitDialogListener parent) {
        this.parent = parent;
    }

    /**
     * lockPasswordDialog must still be set; it is cancelled before this dialog is dismissed,
     * closing both.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.receiver.fragment.lockPasswordDialog.cancel();
        dialog.dismiss();
    }
}
