/*
 * Sends the user to the location settings from the GPS prompt in ButtonClickListener. It uses
 * request code 10 so the result can be told apart from the device-list request, which uses 1.
 */
package com.example.onlock.activity;

import android.app.Dialog;
import android.content.Intent;

import com.example.onlock.ui.CommomDialog;

class LocationSettingsPromptListener implements CommomDialog.DialogCallback {
    final ButtonClickListener parent;

    LocationSettingsPromptListener(ButtonClickListener listener) {
        this.parent = listener;
    }

    @Override
    public void onClick(Dialog dialog, boolean confirm) {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        parent.mainActivity.startActivityForResult(intent, 10);
    }
}
