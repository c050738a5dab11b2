package com.example.onlock.fragment;

import android.content.DialogInterface;

/**
 * Simple listener that dismisses the dialog when its button is pressed.
 */
class DismissDialogListener implements DialogInterface.OnClickListener {
    final LogFragment fragment;

    DismissDialogListener(LogFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Only closes the dialog; the held fragment is never read here.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
