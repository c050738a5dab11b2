/*
 * Dialog button handler that closes its dialog and changes no fragment or shared state.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

class KeyCancelListener implements android.content.DialogInterface.OnClickListener {
    final KeyFragment keyFragment;

    KeyCancelListener(KeyFragment fragment) {
        this.keyFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
