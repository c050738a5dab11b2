/*
 * Dialog callback that opens the system location-source settings in a new task, whatever isConfirm
 * is. If no activity handles that action, the same intent is retargeted to the general settings
 * screen. Any exception there is swallowed, so the click then has no visible effect.
 */
package com.example.onlock.fragment;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.Settings;

import com.example.onlock.ui.CommomDialog;

/**
 * Falls back to generic settings when the location page cannot be opened directly.
 */
class LocationSettingsFallbackListener implements CommomDialog.DialogCallback {
    final OfflineFragment fragment;

    LocationSettingsFallbackListener(OfflineFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(Dialog dialog, boolean isConfirm) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            fragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            intent.setAction(Settings.ACTION_SETTINGS);
            try {
                fragment.startActivity(intent);
            } catch (Exception ignored) {
            }
        }
    }
}
