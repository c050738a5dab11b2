/*
 * Dialog button handler for the lockset screen that only closes its dialog and touches no fragment
 * state.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

class LockDismissListener implements android.content.DialogInterface.OnClickListener {
    final LocksetFragment locksetFragment;

    LockDismissListener(LocksetFragment fragment) {
        this.locksetFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
