/*
 * Button handler that dismisses the clicked dialog. If the activity still has a loading dialog
 * open, it dismisses that one too and clears its reference.
 */
package com.example.onlock.activity;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {
    final MainActivityHandler owner;

    DismissDialogListener(MainActivityHandler owner2) {
        owner = owner2;
    }

    @Override
    // android.content.DialogInterface.OnClickListener
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (owner.activity.loadingDialog != null) {
            owner.activity.loadingDialog.dismiss();
            owner.activity.loadingDialog = null;
        }
    }
}
