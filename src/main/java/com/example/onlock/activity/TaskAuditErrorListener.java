/*
 * Handles a failed request from TaskAuditActivity: logs it, asks the user to check the network and
 * dismisses the loading dialog, leaving the activity open unlike several other error listeners
 * here.
 */
package com.example.onlock.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TaskAuditErrorListener implements Response.ErrorListener {

    final TaskAuditActivity activity;

    TaskAuditErrorListener(TaskAuditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.i("TAG", "请求失败！");
        activity.showToast("请求失败,请检查网络!");
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
}
