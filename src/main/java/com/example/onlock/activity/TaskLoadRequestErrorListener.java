/*
 * Handles a failed task request for TaskLoadActivity: logs it, shows a toast that the request
 * failed and the task was not sent, and dismisses the loading dialog while leaving the activity
 * open.
 */
package com.example.onlock.activity;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TaskLoadRequestErrorListener implements Response.ErrorListener {

    final TaskLoadActivity activity;

    TaskLoadRequestErrorListener(TaskLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.i("TAG", "请求失败！");
        Toast.makeText(activity, "网络请求失败，下发失败！", Toast.LENGTH_SHORT).show();
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
}
