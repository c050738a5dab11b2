/*
 * Handles a network failure for TaskLoadActivity: dismisses and clears the loading dialog if one
 * is showing, shows a network-error toast and closes the activity.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TaskLoadNetErrorListener implements Response.ErrorListener {

    final TaskLoadActivity activity;

    TaskLoadNetErrorListener(TaskLoadActivity activity) {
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
