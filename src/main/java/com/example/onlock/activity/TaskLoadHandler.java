/*
 * Drives TaskLoadActivity's task-loading steps on its message queue. Codes from the sync receiver,
 * the command-number listeners and the key-sync runnable decide which server download starts and
 * which listener pair handles its reply, or they end the load with a toast.
 */
package com.example.onlock.activity;

import android.os.Handler;
import android.os.Message;

import com.example.onlock.api.ServerApi;

class TaskLoadHandler extends Handler {

    final TaskLoadActivity activity;

    TaskLoadHandler(TaskLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // lock sync succeeded
            case 100:
                // Downloads with TaskLoadSuccessListener, which reports the result and closes the
                // activity itself.
                ServerApi.downloadTask(activity, activity.taskId, new TaskLoadSuccessListener(this), new TaskLoadFinishErrorListener(this));
                break;
            // lock sync failed
            case 200:
                if (activity.loadingDialog != null) {
                    activity.loadingDialog.dismiss();
                    activity.loadingDialog = null;
                }
                activity.showToast("任务下发失败，任务中有未编码锁具");
                activity.finish();
                break;
            // Code 4 only shows a toast; TaskLoadBluetoothKeyRunnable dismisses the dialog and
            // finishes the activity itself when it sends this code.
            case 4:
                activity.showToast("任务中有锁具未编码，任务下发失败！");
                break;
            // command number checks passed
            case 300:
                ServerApi.downloadTask(activity, activity.taskId, new TaskLoadDownloadSuccessListener(this), new TaskLoadDownloadErrorListener(this));
                break;
            case 301:
                ServerApi.downloadTask(activity, activity.taskId, new TaskLoadSecondSuccessListener(this), new TaskLoadSecondErrorListener(this));
                break;
            default:
                break;
        }
    }
}
