/*
 * Handles a failed download started by TaskLoadHandler for code 300: dismisses the loading dialog
 * and shows a network-error toast, but leaves TaskLoadActivity open.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TaskLoadDownloadErrorListener implements Response.ErrorListener {

    final TaskLoadHandler owner;

    TaskLoadDownloadErrorListener(TaskLoadHandler owner) {
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (owner.activity.loadingDialog != null) {
            owner.activity.loadingDialog.dismiss();
            owner.activity.loadingDialog = null;
        }
        owner.activity.showToast("网络异常");
    }
}
