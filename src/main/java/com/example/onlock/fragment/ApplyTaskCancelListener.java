/*
 * Negative-button handler for the task application dialog; it only dismisses the dialog and does
 * not use the ApplyTaskClickListener it holds.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

class ApplyTaskCancelListener  implements DialogInterface.OnClickListener{
    final ApplyTaskClickListener applyTask;

    ApplyTaskCancelListener(ApplyTaskClickListener applyTask) {
        this.applyTask = applyTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
