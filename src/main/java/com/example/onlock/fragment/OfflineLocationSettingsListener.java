/*
 * Dialog callback that opens the system location-source settings with startActivityForResult and
 * request code 10, whatever isConfirm is. The result then returns to the fragment under that code.
 */
package com.example.onlock.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;

import com.example.onlock.ui.CommomDialog;

/**
 * Opens location settings and waits for the result.
 */
class OfflineLocationSettingsListener implements CommomDialog.DialogCallback {
    final OfflineFragment fragment;

    OfflineLocationSettingsListener(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(Dialog dialog, boolean isConfirm) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        fragment.startActivityForResult(intent, 10);
    }
}
