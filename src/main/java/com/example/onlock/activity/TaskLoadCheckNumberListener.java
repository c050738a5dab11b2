/*
 * Handles the command-number check reply for TaskLoadActivity; a passing check hands off to the
 * activity's handler with code 300, which starts the task download, and a failing one ends the
 * load.
 */
package com.example.onlock.activity;

import android.os.Message;

import com.android.volley.Response;
import com.example.onlock.entity.checkNumberInfo;

class TaskLoadCheckNumberListener implements Response.Listener {

    final TaskLoadActivity activity;

    TaskLoadCheckNumberListener(TaskLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleCheckNumberResult((checkNumberInfo) response);
    }

    public void handleCheckNumberResult(checkNumberInfo appNumberInfo) {
        if (appNumberInfo.message == 1) {
            // TaskLoadHandler matches code 300 and downloads with TaskLoadDownloadSuccessListener.
            Message msg = new Message();
            msg.what = 300;
            activity.handler.sendMessage(msg);
        } else {
            // Any message other than 1 counts as a failed check.
            activity.showToast("命令号校验失败");
            if (activity.loadingDialog != null) {
                activity.loadingDialog.dismiss();
                activity.loadingDialog = null;
            }
            activity.finish();
        }
    }
}
