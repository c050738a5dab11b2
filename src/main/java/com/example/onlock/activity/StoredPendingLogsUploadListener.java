/*
 * Handles the reply to an upload of stored pending logs. An rb.message of 1 clears them and plays
 * the success sound; any other value shows a failure toast and leaves them stored.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.uploadLogInfo;
import com.example.onlock.util.AppPrefs;

/**
 * Same as StoredOfflineLogsUploadListener, but for the stored pending logs: on success it
 * clears them (clearPendingLogs).
 */
class StoredPendingLogsUploadListener implements Response.Listener {
    final MainActivity activity;

    StoredPendingLogsUploadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleUploadLogResultAlt((uploadLogInfo) response);
    }

    public void handleUploadLogResultAlt(uploadLogInfo rb) {
        if (rb.message == 1) {
            activity.showToast("日志上传成功");
            AppPrefs.clearPendingLogs();
            // The previous player is stopped and released first, so the new MediaPlayer replaces
            // it and the old one does not go on holding resources.
            if (activity.soundPlayer != null) {
                activity.soundPlayer.stop();
                activity.soundPlayer.release();
            }
            activity.soundPlayer = MediaPlayer.create(activity, R.raw.logupsuccess);
            activity.soundPlayer.start();
        } else {
            activity.showToast("日志上传失败");
        }
    }
}
