/*
 * Dialog button handler that shows the fragment's not-connected toast and then closes the dialog,
 * leaving connection state untouched.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;

class KeyNotConnectedListener implements android.content.DialogInterface.OnClickListener {
    final KeyFragment keyFragment;

    KeyNotConnectedListener(KeyFragment fragment) {
        this.keyFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        keyFragment.showToast("该钥匙未连接");
        dialog.dismiss();
    }
}
