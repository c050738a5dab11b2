package com.example.onlock.activity;

import android.content.DialogInterface;

class DialogCancelListener2 implements DialogInterface.OnClickListener {
    final ButtonClickListener parent;

    DialogCancelListener2(ButtonClickListener listener) {
        this.parent = listener;
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.mainActivity.progressDialog = null;
    }
}
