/*
 * Handler for LogFragment that acts only on message code 0x01 and ignores other codes. When user
 * info is present, it reloads the logs with no refresh layout. Otherwise it closes the loading
 * dialog and clears that field.
 */
package com.example.onlock.fragment;

import android.os.Handler;
import android.os.Message;

/**
 * Message handler for the LogFragment.
 */
class LogFragmentHandler extends Handler {
    final LogFragment fragment;

    LogFragmentHandler(LogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0x01:
                if (fragment.userInfo != null) {
                    fragment.loadLogs(fragment.userInfo, null);
                } else {
                    if (fragment.loadingDialog != null) {
                        fragment.loadingDialog.dismiss();
                        fragment.loadingDialog = null;
                    }
                }
                break;
        }
    }
}
