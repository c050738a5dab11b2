/*
 * Positive-button handler for the password dialog built by OfflineActionReceiver. It compares the
 * typed text, lower-cased and trimmed, with the expected password the receiver computed. A match
 * starts EmergencyBluetoothLockActivity and cancels the dialog. An empty or wrong entry only shows
 * a toast.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.EditText;

import com.example.onlock.activity.EmergencyBluetoothLockActivity;

class PasswordConfirmListener implements DialogInterface.OnClickListener {
    final OfflineActionReceiver receiver;
    final EditText passwordInput;
    final String expectedPassword;

    PasswordConfirmListener(OfflineActionReceiver receiver, EditText passwordInput, String expectedPassword) {
        this.receiver = receiver;
        this.passwordInput = passwordInput;
        this.expectedPassword = expectedPassword;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Trimming follows lower-casing, so " 1a2B3c " becomes "1a2b3c". A match therefore needs
        // expectedPassword to contain no upper-case letters.
        String passwordString = passwordInput.getText().toString().toLowerCase().trim();
        if (TextUtils.isEmpty(passwordString)) {
            receiver.fragment.showToast("密码不能为空");
        } else {
            if (passwordString.equals(expectedPassword)) {
                Intent intent = new Intent(receiver.fragment.getActivity(), EmergencyBluetoothLockActivity.class);
                receiver.fragment.startActivity(intent);
                dialog.cancel();
            } else {
                receiver.fragment.showToast("密码错误，请核对密码");
            }
        }
    }
}
