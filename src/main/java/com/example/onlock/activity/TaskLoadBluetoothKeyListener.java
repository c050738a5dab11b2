/*
 * Handles the server's check before authorizations are written to the Bluetooth key. On a message
 * of 1 with a non-null MainActivity.bluetoothService it starts TaskLoadBluetoothKeyRunnable on a
 * new thread, which reads the lock ids, time slots and key code held here. Every other outcome
 * dismisses the loading dialog, shows a failure toast and closes TaskLoadActivity.
 */
package com.example.onlock.activity;

import android.util.Log;

import com.android.volley.Response;
import com.example.onlock.entity.checkNumberInfo;

import java.util.List;

class TaskLoadBluetoothKeyListener implements Response.Listener {

    final TaskLoadActivity activity;
    /**
     * startTimes and endTimes are read at the same index, so they must be the same length.
     */
    final List lockIds;
    final List startTimes;
    final List endTimes;
    final String keyCode;

    TaskLoadBluetoothKeyListener(TaskLoadActivity activity, List lockIds, List startTimes,
                                 List endTimes, String keyCode) {
        this.activity = activity;
        this.lockIds = lockIds;
        this.startTimes = startTimes;
        this.endTimes = endTimes;
        this.keyCode = keyCode;
    }

    @Override
    public void onResponse(Object response) {
        handleBluetoothKeyCheck((checkNumberInfo) response);
    }

    public void handleBluetoothKeyCheck(checkNumberInfo downloadTask) {
        Log.i("TAG", "downloadTasksresult=" + downloadTask.message);
        if (downloadTask.message == 1) {
            Log.i("TAG", "授权钥匙串同步给钥匙扣");
            if (MainActivity.bluetoothService != null) {
                // The sends run off the main thread because the runnable sleeps between them.
                new Thread(new TaskLoadBluetoothKeyRunnable(this)).start();
            } else {
                // With no service there is nowhere to send the authorizations, so the task is
                // reported as failed.
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                activity.showToast("任务下发失败");
                activity.finish();
            }
        } else {
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }
            activity.showToast("命令号不匹配");
            activity.finish();
        }
    }
}
