/*
 * Callback for the disabled-key notice: whichever button is pressed, it only cancels the dialog
 * and leaves the device list open.
 */
package com.example.onlock.bluetooth;

import android.app.Dialog;

import com.example.onlock.ui.CommomDialog;

class DisableDialogListener implements CommomDialog.DialogCallback {
    final DeviceItemClickListener parent;

    DisableDialogListener(DeviceItemClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(Dialog dialog, boolean confirm) {
        dialog.cancel();
    }
}
