/*
 * Handles the reply to an upload of stored offline logs. Only rb.message equal to 1 counts as
 * success; any other value shows a failure toast and keeps the logs.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.example.anzhiyun.R;
import com.example.onlock.entity.uploadLogInfo;
import com.example.onlock.util.AppPrefs;

/**
 * On upload success it clears the stored offline logs (clearOfflineLogs) and plays a sound.
 */
class StoredOfflineLogsUploadListener implements Response.Listener {
    final MainActivity activity;

    StoredOfflineLogsUploadListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleUploadLogResult((uploadLogInfo) response);
    }

    public void handleUploadLogResult(uploadLogInfo rb) {
        if (rb.message == 1) {
            activity.showToast("日志上传成功");
            AppPrefs.clearOfflineLogs();
            // Any earlier player on the activity is stopped and released before a new one is
            // created, so the activity holds one sound player at a time.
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
