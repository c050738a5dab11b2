/*
 * Positive-button handler of the task application dialog. It checks that the key is still
 * connected and that the task name is not empty, resolves the selected task type name to an id,
 * and sends the task with ServerApi.insertTask. Every input comes from fragment fields set by
 * ApplyTaskClickListener and TaskTypeSelectedListener, plus AppState.currentKeyId. The server
 * reply goes to InsertTaskResponseListener or InsertTaskErrorListener.
 */
package com.example.onlock.fragment;

import android.content.DialogInterface;
import android.text.TextUtils;

import com.example.onlock.adapter.BluetoothState;
import com.example.onlock.api.ServerApi;
import com.example.onlock.util.AppState;

import java.text.SimpleDateFormat;
import java.util.Date;

class ApplyTaskConfirmListener  implements DialogInterface.OnClickListener{
    /**
     * Link back to the click listener; it is used only to reach that listener's fragment.
     */
    final ApplyTaskClickListener applyTask;

    ApplyTaskConfirmListener(ApplyTaskClickListener applyTask) {
        this.applyTask = applyTask;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (BluetoothState.keyName != null && !TextUtils.isEmpty(BluetoothState.keyName)) {
            String taskName = applyTask.fragment.taskNameEdit.getText().toString();

            // An empty name only shows a toast and sends no request.
            if (TextUtils.isEmpty(taskName)) {
                applyTask.fragment.showToast("任务名不能为空");
            } else {
                if (applyTask.fragment.applyTaskDialog != null && applyTask.fragment.applyTaskDialog.isShowing()) {
                    dialog.dismiss();
                }
                // The type id is found by matching names; if no name matches, taskTypeId keeps its
                // previous value, and with duplicate names the last match wins.
                for (int i = 0; i < applyTask.fragment.taskTypeInfo.getTask_type().size(); i++) {

                    if (applyTask.fragment.taskTypeInfo.getTask_type().get(i).getTask_type_name().equals(applyTask.fragment.taskTypeName)) {
                        applyTask.fragment.taskTypeId = applyTask.fragment.taskTypeInfo.getTask_type().get(i).getTask_type_id();
                    }
                }
                //创建SimpleDateFormat对象实例并定义好转换格式
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                // currentTime is the time of the request, while start and end are read back from
                // the dialog's text views rather than computed again.
                String currentTime = sdf.format(new Date());
                int userId = applyTask.fragment.userInfo.getUser().getUser_id();
                String userName = applyTask.fragment.userInfo.getUser().getUser_name();
                String start = applyTask.fragment.startTimeText.getText().toString();
                String end = applyTask.fragment.endTimeText.getText().toString();
                //部门id
                int ugId = applyTask.fragment.userInfo.getUser().getUg_id();
                //任务添加
                ServerApi.insertTask(applyTask.fragment.taskTypeId, taskName, currentTime, userId, userName, AppState.currentKeyId, start, end, applyTask.fragment.lockCode, ugId, new InsertTaskResponseListener(this), new InsertTaskErrorListener(this));
            }
        } else {
            // The key disconnected after the dialog opened, so no request is made.
            applyTask.fragment.showToast("蓝牙钥匙未连接");
        }
    }
}
