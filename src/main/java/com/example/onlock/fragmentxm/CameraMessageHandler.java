/*
 * Handles messages for a CameraFragment. Message code 1 closes any open loading dialog, clears the
 * field and then calls initAdapter. Every other code is ignored.
 */
package com.example.onlock.fragmentxm;

import android.os.Handler;
import android.os.Message;

class CameraMessageHandler extends Handler {
    final CameraFragment fragment;

    CameraMessageHandler(CameraFragment cameraFragment) {
        this.fragment = cameraFragment;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                if (this.fragment.loadingDialog != null) {
                    this.fragment.loadingDialog.dismiss();
                    this.fragment.loadingDialog = null;
                }
                this.fragment.initAdapter();
                break;
        }
    }
}
