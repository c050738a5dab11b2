/*
 * Dialog button handler that only dismisses the dialog it is attached to; the fragment it keeps is
 * not used here.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {
    final LocksetFragment fragment;

    CancelDialogListener(LocksetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
