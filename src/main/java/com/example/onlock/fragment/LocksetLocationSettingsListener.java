/*
 * Dialog button handler that opens the system location settings and falls back to the general
 * settings screen if no activity handles that action.
 */
package com.example.onlock.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

class LocksetLocationSettingsListener implements android.content.DialogInterface.OnClickListener {
    final LocksetFragment locksetFragment;

    LocksetLocationSettingsListener(LocksetFragment fragment) {
        this.locksetFragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            locksetFragment.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // fall back to the general settings screen
            intent.setAction(Settings.ACTION_SETTINGS);
            // If the fallback also fails, the failure is ignored, so the click has no effect.
            try {
                locksetFragment.startActivity(intent);
            } catch (Exception ex) {
            }
        }
    }
}
