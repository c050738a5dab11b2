/*
 * Volley failure callback for a task request: it shows a network error toast, clears the loading
 * dialog and, when a refresh layout was given, ends its refresh with code 1.
 */
package com.example.onlock.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.pullableview.PullToRefreshLayout;

class TaskErrorListener implements Response.ErrorListener {
    final TaskFragment taskFragment;
    final PullToRefreshLayout refreshLayout;

    TaskErrorListener(TaskFragment fragment, PullToRefreshLayout refreshLayout) {
        this.taskFragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        Log.i("TAG", "请求失败！");
        taskFragment.showToast("请求失败，请检查网络！");
        if (taskFragment.loadingDialog != null) {
            taskFragment.loadingDialog.dismiss();
            // Set to null so that later null checks create a new loading dialog.
            taskFragment.loadingDialog = null;
        }
        if (refreshLayout != null) {
            refreshLayout.refreshFinish(1);
        }
    }
}
