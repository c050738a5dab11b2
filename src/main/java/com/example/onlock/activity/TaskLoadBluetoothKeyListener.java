package com.example.onlock.activity;

import android.util.Log;

import com.android.volley.Response;
import com.example.onlock.entity.checkNumberInfo;

import java.util.List;

/**
 * After the command number check, sends key authorizations over the bluetooth service on a
 * background thread.
 */
class TaskLoadBluetoothKeyListener implements Response.Listener {

    final TaskLoadActivity activity;
    /**
     * keyNameList and keyAddressList are read at the same index, so they must be the same length.
     */
    final List keyList;
    final List keyNameList;
    final List keyAddressList;
    final String commandNumber;

    TaskLoadBluetoothKeyListener(TaskLoadActivity activity, List keyList, List keyNameList,
                                 List keyAddressList, String commandNumber) {
        this.activity = activity;
        this.keyList = keyList;
        this.keyNameList = keyNameList;
        this.keyAddressList = keyAddressList;
        this.commandNumber = commandNumber;
    }

    @Override
    public void onResponse(Object response) {
        checkNumberInfo downloadTask = (checkNumberInfo) response;
        handleBluetoothKeyCheck(downloadTask);
    }

    public void handleBluetoothKeyCheck(checkNumberInfo downloadTask) {
        Log.i("TAG", "downloadTasksresult=" + downloadTask.message);
        if (downloadTask.message == 1) {
            Log.i("TAG", "授权钥匙串同步给钥匙扣");
            // Without a bluetooth service the flow stops as a failure instead of starting the
            // thread.
            if (MainActivity.bluetoothService != null) {
                // The send loop sleeps between sends, so it runs off the main thread.
                new Thread(new TaskLoadBluetoothKeyRunnable(this)).start();
            } else {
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
