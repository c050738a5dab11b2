/*
 * Handles the download reply for code 301 in TaskLoadHandler; on a message of 1 it sends the task
 * request with type 2, choosing the second argument from the shared AppState.running flag, and
 * otherwise reports failure and closes the activity.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.example.onlock.entity.downloadTaskInfo;
import com.example.onlock.util.AppState;

class TaskLoadSecondSuccessListener implements Response.Listener {

    final TaskLoadHandler owner;

    TaskLoadSecondSuccessListener(TaskLoadHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onResponse(Object response) {
        handleSecondDownloadResult((downloadTaskInfo) response);
    }

    public void handleSecondDownloadResult(downloadTaskInfo downloadTaskInfo) {
        if (downloadTaskInfo.message == 1) {
            // running true gives sendTaskRequest(2, 2); false gives sendTaskRequest(2, 1).
            if (AppState.running) {
                owner.activity.sendTaskRequest(2, 2);
            } else {
                owner.activity.sendTaskRequest(2, 1);
            }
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
