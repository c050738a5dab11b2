/*
 * Volley response listener for the leave-site log upload. After closing any loading dialog it
 * checks the message code. On 1 it clears pendingLogs, shows a success toast, plays the success
 * sound, sets leaveSiteConfirmed, stops location updates and stops notifyPlayer. Any other code
 * plays the failure sound and shows a failure toast, leaving pendingLogs untouched.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.uploadLogInfo;

class UploadLogResponseListener implements Response.Listener {
    final MainActivityHandler owner;

    UploadLogResponseListener(MainActivityHandler owner2) {
        owner = owner2;
    }

    @Override
    // com.android.volley.Response.Listener
    public void onResponse(Object response) {
        handleUploadResult((uploadLogInfo) response);
    }

    public void handleUploadResult(uploadLogInfo response) {
        if (owner.activity.loadingDialog != null) {
            owner.activity.loadingDialog.dismiss();
            owner.activity.loadingDialog = null;
        }
        if (response.message == 1) {
            owner.activity.pendingLogs.clear();
            owner.activity.showToast("离站日志上传成功");
            // The old sound player is stopped and released before being replaced, so only one clip
            // plays at a time.
            if (owner.activity.soundPlayer != null) {
                owner.activity.soundPlayer.stop();
                owner.activity.soundPlayer.release();
            }
            owner.activity.soundPlayer = MediaPlayer.create(owner.activity, R.raw.lizhansuccess);
            owner.activity.soundPlayer.start();
            owner.activity.leaveSiteConfirmed = true;
            owner.activity.locationManager.removeUpdates(owner.activity.locationListener);
            owner.activity.notifyPlayer.stop();
            return;
        }
        // On failure, location updates and notifyPlayer are left running and leaveSiteConfirmed is
        // not set.
        if (owner.activity.soundPlayer != null) {
            owner.activity.soundPlayer.stop();
            owner.activity.soundPlayer.release();
        }
        owner.activity.soundPlayer = MediaPlayer.create(owner.activity, R.raw.lizhanfal);
        owner.activity.soundPlayer.start();
        owner.activity.showToast("离站日志上传失败");
    }
}
