/*
 * Handles the second command-number check reply for TaskLoadActivity; a passing check hands off to
 * the activity's handler with code 301, and a failing one ends the load with a toast.
 */
package com.example.onlock.activity;

import android.os.Message;

import com.android.volley.Response;
import com.example.onlock.entity.checkNumberInfo;

class TaskLoadCheckNumberOrderListener implements Response.Listener {

    final TaskLoadActivity activity;

    TaskLoadCheckNumberOrderListener(TaskLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleCheckNumberOrderResult((checkNumberInfo) response);
    }

    public void handleCheckNumberOrderResult(checkNumberInfo appNumberInfo) {
        if (appNumberInfo.message == 1) {
            // TaskLoadHandler matches code 301 and downloads with TaskLoadSecondSuccessListener.
            Message msg = new Message();
            msg.what = 301;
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
