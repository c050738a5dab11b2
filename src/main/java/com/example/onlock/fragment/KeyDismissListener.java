/*
 * Dialog button handler that just closes its dialog, with no other effect on the fragment or
 * shared state.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

class KeyDismissListener implements android.content.DialogInterface.OnClickListener {
    final KeyFragment keyFragment;

    KeyDismissListener(KeyFragment fragment) {
        this.keyFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
