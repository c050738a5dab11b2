package com.example.onlock.adapterxm;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.example.onlock.camera.support.FunDevicePassword;
import com.example.onlock.camera.support.FunSupport;
import com.example.onlock.camera.view.ActivityGuideDeviceCamera;

/**
 * Message 0x100 comes one second after the chosen camera reported online: its server login
 * password is saved for the device login and the live view opens with the device id, the row
 * position and the user.
 */
class CameraStatusHandler extends Handler {
    final CameraListAdapter adapter;

    CameraStatusHandler(CameraListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message msg) {
        // Other message codes are ignored.
        switch (msg.what) {
            case CameraListAdapter.messageWhat:
                // The password is saved on both paths, before the login request and before the
                // live view starts.
                FunDevicePassword.getInstance().saveDevicePassword(adapter.selectedDevice.getDevSn(), adapter.loginPassword);
                if (adapter.setupListener != null) {
                    // The row's setting button: log in, and the settings open on that login.
                    FunSupport.getInstance().registerOnFunDeviceOptListener(adapter.setupListener);
                    FunSupport.getInstance().requestDeviceLogin(adapter.selectedDevice);
                    // This is cleared right after use, so the next row tap opens the live view and
                    // not the settings.
                    adapter.setupListener = null;
                    // A null selectedMac marks the choice as used, just as on the live view path
                    // below.
                    adapter.selectedMac = null;
                    break;
                }
                Intent intent = new Intent(adapter.context, ActivityGuideDeviceCamera.class);
                intent.putExtra("FUN_DEVICE_ID", adapter.selectedDevice.getId());
                intent.putExtra("POSITION", adapter.position);
                intent.putExtra("userInfo", adapter.userInfo);
                adapter.context.startActivity(intent);
                // The choice is used up: later status reports do not open the page again.
                adapter.selectedMac = null;
                break;
        }
    }
}
