package com.example.onlock.fragment;

import android.content.DialogInterface;

/**
 * Simple dialog button listener that just closes the dialog.
 */
class FragmentDismissListener implements DialogInterface.OnClickListener {
    final KeyFragmentReceiver owner;

    FragmentDismissListener(KeyFragmentReceiver owner) {
        this.owner = owner;
    }

    /**
     * Only closes the dialog; owner is held but never used in this handler.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
