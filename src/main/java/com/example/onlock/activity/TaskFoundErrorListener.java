/*
 * Handles a failed request from TaskFoundWebActivity by dismissing and clearing the loading dialog
 * and showing a short network-error toast; the activity stays open so the page can be used again.
 */
package com.example.onlock.activity;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class TaskFoundErrorListener implements Response.ErrorListener {

    final TaskFoundWebActivity activity;

    TaskFoundErrorListener(TaskFoundWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show();
    }
}
