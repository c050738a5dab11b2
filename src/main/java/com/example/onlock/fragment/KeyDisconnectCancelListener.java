/*
 * Cancel handler of the disconnect dialog: it closes the dialog and clears keyFragment.dialog so
 * that KeyItemClickListener may build a new one on the next click.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

class KeyDisconnectCancelListener implements android.content.DialogInterface.OnClickListener {
    final KeyItemClickListener owner;

    KeyDisconnectCancelListener(KeyItemClickListener listener) {
        this.owner = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.keyFragment.dialog = null;
    }
}
