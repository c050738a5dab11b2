/*
 * Positive-button handler for an emergency-unlock password dialog that compares the typed text,
 * lower-cased and trimmed, with the password given at construction. A match sets AppState.waiting,
 * starts EmergencyUnlockActivity and cancels the dialog. An empty or wrong entry only shows a
 * toast and does not cancel the dialog.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.example.onlock.activity.EmergencyUnlockActivity;
import com.example.onlock.util.AppState;

/**
 * Validates the emergency unlock password and proceeds to the dedicated flow.
 */
class EmergencyUnlockConfirmListener implements DialogInterface.OnClickListener {
    final OfflineFragment fragment;
    final EditText passwordInput;
    final String expectedPassword;

    EmergencyUnlockConfirmListener(OfflineFragment fragment, EditText passwordInput, String expectedPassword) {
        this.fragment = fragment;
        this.passwordInput = passwordInput;
        this.expectedPassword = expectedPassword;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Lower-casing happens before trimming, so " AB12 " becomes "ab12". A match therefore
        // needs expectedPassword to hold no upper-case letters.
        String passwordString = passwordInput.getText().toString().toLowerCase().trim();
        if (TextUtils.isEmpty(passwordString)) {
            fragment.showToast("密码不能为空");
        } else {
            if (passwordString.equals(expectedPassword)) {
                AppState.waiting = true;
                Intent intent = new Intent(fragment.getActivity(), EmergencyUnlockActivity.class);
                fragment.startActivity(intent);
                dialog.cancel();
            } else {
                fragment.showToast("密码错误，请核对密码");
            }
        }
    }
}
