/*
 * Positive-button handler for the confirmation built by ShowExitDialogListener. It cancels the
 * fragment's lockPasswordDialog through the parent's fragment reference, then dismisses the
 * confirmation, so both dialogs close.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

/**
 * Closes the password dialog when the user confirms.
 */
class ExitOkListener implements DialogInterface.OnClickListener {
    final ShowExitDialogListener parent;

    ExitOkListener(ShowExitDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        parent.fragment.lockPasswordDialog.cancel();
        dialog.dismiss();
    }
}
