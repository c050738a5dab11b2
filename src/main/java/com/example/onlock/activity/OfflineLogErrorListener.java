/*
 * Volley error handler for a failed leave-site log upload. It closes any loading dialog and
 * records a Bluetooth lock-close entry stamped with the current time and leaveSiteLockCode. It
 * appends that entry to errorLogList and saves the list under logOffLineInfos, then plays the
 * leave-site sound and shows a toast.
 */
package com.example.onlock.activity;

import android.media.MediaPlayer;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.anzhiyun.R;
import com.example.onlock.entity.LogOffLineInfo;
import com.example.onlock.util.AppPrefs;

import java.text.SimpleDateFormat;
import java.util.Date;

class OfflineLogErrorListener implements Response.ErrorListener {
    final MainActivityHandler owner;

    OfflineLogErrorListener(MainActivityHandler owner2) {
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
        // Formatted in the device's default time zone at the moment the error arrives, not when
        // the lock operation happened.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        logOffLineInfo.setOperation_time(sdf.format(new Date()));
        logOffLineInfo.setUser_id(Integer.parseInt(LoginActivity.userId));
        logOffLineInfo.setLogs_task_type("蓝牙关锁");
        logOffLineInfo.setKey_code("");
        logOffLineInfo.setLockcode(owner.activity.leaveSiteLockCode);
        logOffLineInfo.setLogs_status("操作成功");
        logOffLineInfo.setLogsType(1);
        logOffLineInfo.setLock_open_type(owner.activity.openType);
        owner.activity.errorLogList.add(logOffLineInfo);
        // Uses the same logOffLineInfos key that LogOffLineErrorListener writes with
        // offlineLogList.
        AppPrefs.saveOfflineLogs("logOffLineInfos", owner.activity.errorLogList);
        if (owner.activity.soundPlayer != null) {
            owner.activity.soundPlayer.stop();
            owner.activity.soundPlayer.release();
        }
        owner.activity.soundPlayer = MediaPlayer.create(owner.activity, R.raw.lizhansuccesslog);
        owner.activity.soundPlayer.start();
        owner.activity.showToast("离站确认成功，日志保存本地");
    }
}
