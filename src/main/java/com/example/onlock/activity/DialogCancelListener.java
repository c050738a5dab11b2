/*
 * Dialog callback that cancels the dialog and clears the activity's commonDialog reference,
 * whether or not bCancel is set, so the activity no longer holds it.
 */
package com.example.onlock.activity;

import android.app.Dialog;

import com.example.onlock.ui.CommomDialog;

class DialogCancelListener implements CommomDialog.DialogCallback {
    final MainActivityHandler owner;

    DialogCancelListener(MainActivityHandler owner2) {
        owner = owner2;
    }

    @Override
    // com.example.onlock.ui.CommomDialog.DialogCallback
    public void onClick(Dialog dialog, boolean bCancel) {
        dialog.cancel();
        owner.activity.commonDialog = null;
    }
}
