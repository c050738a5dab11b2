/*
 * Handles the download reply for code 300 in TaskLoadHandler; on a message of 1 it calls
 * sendTaskRequest(1, 1) on the activity, otherwise it dismisses the dialog, reports failure and
 * closes the activity.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.example.onlock.entity.downloadTaskInfo;

class TaskLoadDownloadSuccessListener implements Response.Listener {

    final TaskLoadHandler owner;

    TaskLoadDownloadSuccessListener(TaskLoadHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        handleDownloadResult((downloadTaskInfo) response);
    }

    public void handleDownloadResult(downloadTaskInfo downloadTaskInfo) {
        if (downloadTaskInfo.message == 1) {
            owner.activity.sendTaskRequest(1, 1);
        } else {
            if (owner.activity.loadingDialog != null) {
                owner.activity.loadingDialog.dismiss();
                owner.activity.loadingDialog = null;
            }
            owner.activity.showToast("任务下发失败");
            owner.activity.finish();
        }
    }
}
