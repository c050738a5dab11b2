/*
 * Dialog button that closes its own dialog and does nothing else; its stored fragment reference is
 * not read.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
    final LocksetFragment fragment;

    CloseDialogListener(LocksetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
