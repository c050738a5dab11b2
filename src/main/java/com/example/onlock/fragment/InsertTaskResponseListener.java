/*
 * Volley success callback for the task insert request, which turns the server's InsertTaskInfo
 * into a success or failure toast.
 */
package com.example.onlock.fragment;

import com.android.volley.Response;
import com.example.onlock.entity.InsertTaskInfo;

class InsertTaskResponseListener implements Response.Listener<InsertTaskInfo> {
    final ApplyTaskConfirmListener confirm;

    InsertTaskResponseListener(ApplyTaskConfirmListener confirm) {
        this.confirm = confirm;
    }

    @Override
    public void onResponse(InsertTaskInfo response) {
        handleInsertResult(response);

    }
    //判断任务申请的结果
    public void handleInsertResult(InsertTaskInfo response) {

        // Only message == 1 counts as success; any other value, such as 0, shows the failure
        // toast.
        if (response.message == 1) {
            confirm.applyTask.fragment.showToast("任务申请成功");
        } else {
            confirm.applyTask.fragment.showToast("任务申请失败");
        }

    }
}
