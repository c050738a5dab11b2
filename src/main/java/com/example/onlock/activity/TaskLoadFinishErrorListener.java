/*
 * Handles a failed download started after a lock-sync success (code 100): dismisses and clears the
 * loading dialog, shows a network-error toast and closes TaskLoadActivity.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TaskLoadFinishErrorListener implements Response.ErrorListener {

    final TaskLoadHandler owner;

    TaskLoadFinishErrorListener(TaskLoadHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (owner.activity.loadingDialog != null) {
            owner.activity.loadingDialog.dismiss();
            owner.activity.loadingDialog = null;
        }
        owner.activity.showToast("网络异常");
        owner.activity.finish();
    }
}
