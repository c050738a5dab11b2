/*
 * Volley error handler used when sending an operation log fails. It closes any loading dialog,
 * builds a LogOffLineInfo from the activity's current operation fields, appends it to
 * offlineLogList, and saves the whole list to preferences under logOffLineInfos. It then tells the
 * user with a toast and plays the loglocation sound.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.anzhiyun.R;
import com.example.onlock.application.BaseApplication;
import com.example.onlock.entity.LogOffLineInfo;
import com.example.onlock.util.AppPrefs;

class LogOffLineErrorListener implements Response.ErrorListener {
    final MainActivityHandler owner;

    LogOffLineErrorListener(MainActivityHandler owner2) {
        owner = owner2;
    }

    @Override
    // com.android.volley.Response.ErrorListener
    public void onErrorResponse(VolleyError error) {
        if (owner.activity.loadingDialog != null) {
            owner.activity.loadingDialog.dismiss();
            owner.activity.loadingDialog = null;
        }
        LogOffLineInfo logOffLineInfo = new LogOffLineInfo();
        logOffLineInfo.setOperation_time(owner.activity.operationTime);
        // Integer.parseInt throws NumberFormatException if userId is null or not numeric.
        logOffLineInfo.setUser_id(Integer.parseInt(LoginActivity.userId));
        logOffLineInfo.setLogs_task_type(owner.activity.lockType);
        String keyCode = "";
        // connectedAddress wins when set; BaseApplication.deviceAddress is the fallback; with neither, the key code
        // stays empty.
        if (com.example.onlock.util.AppState.connectedAddress != null) {
            keyCode = com.example.onlock.util.AppState.connectedAddress;
        } else if (BaseApplication.deviceAddress != null) {
            keyCode = BaseApplication.deviceAddress;
        }
        logOffLineInfo.setKey_code(keyCode);
        logOffLineInfo.setLockcode(owner.activity.recordLockCode);
        logOffLineInfo.setLogs_status(owner.activity.lockOpenType);
        // Log type 1, the same value the leave-site error handler writes.
        logOffLineInfo.setLogsType(1);
        logOffLineInfo.setLock_open_type(owner.activity.openType);
        // The whole list is saved each time, so entries added earlier are written again along with
        // the new one.
        owner.activity.offlineLogList.add(logOffLineInfo);
        AppPrefs.saveOfflineLogs("logOffLineInfos", owner.activity.offlineLogList);
        owner.activity.showToast("网络异常，日志保存本地");
        // The previous player is stopped and released before a new one is created, so only one
        // clip plays and its resources are freed.
        if (owner.activity.soundPlayer != null) {
            owner.activity.soundPlayer.stop();
            owner.activity.soundPlayer.release();
        }
        owner.activity.soundPlayer = MediaPlayer.create(owner.activity, R.raw.loglocation);
        owner.activity.soundPlayer.start();
    }
}
