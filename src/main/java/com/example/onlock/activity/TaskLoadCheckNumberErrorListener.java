/*
 * Handles a network failure for TaskLoadActivity's request: dismisses and clears the loading
 * dialog, shows a network-error toast and closes the activity, ending the task load.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TaskLoadCheckNumberErrorListener implements Response.ErrorListener {

    final TaskLoadActivity activity;

    TaskLoadCheckNumberErrorListener(TaskLoadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        activity.showToast("网络异常");
        activity.finish();
    }
}
