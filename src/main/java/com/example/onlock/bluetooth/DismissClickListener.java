/*
 * Button handler for the unregistered-key dialog. It dismisses the dialog and then finishes the
 * device list activity, which it reaches through the parent listener.
 */
package com.example.onlock.bluetooth;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final DeviceItemClickListener parent;

    DismissClickListener(DeviceItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        parent.activity.finish();
    }
}
