/*
 * Negative-button handler for the confirmation built by ShowExitDialogListener. It dismisses only
 * that confirmation and leaves the fragment's lockPasswordDialog open.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

/**
 * Closes the confirmation dialog without changing state.
 */
class ExitCancelListener implements DialogInterface.OnClickListener {
    final ShowExitDialogListener parent;

    ExitCancelListener(ShowExitDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
