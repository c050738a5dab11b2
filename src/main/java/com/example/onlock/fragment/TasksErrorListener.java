/*
 * Volley error callback for TaskFragment task requests. It logs and toasts the failure and closes
 * and clears the loading dialog. When a refresh layout was passed, it ends the pull refresh with
 * result code 1, where the success listeners pass 0.
 */
package com.example.onlock.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.pullableview.PullToRefreshLayout;

/**
 * Called when the network request to fetch tasks fails.
 */
class TasksErrorListener implements Response.ErrorListener {
    final TaskFragment fragment;
    final PullToRefreshLayout refreshLayout;

    TasksErrorListener(TaskFragment fragment, PullToRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i("TAG", "请求失败！");
        fragment.showToast("请求失败，请检查网络！");
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
            fragment.loadingDialog = null;
        }
        if (refreshLayout != null) {
            refreshLayout.refreshFinish(1);
        }
    }
}
