/*
 * Volley error callback for the order task list request: it logs, shows a network toast, and
 * clears the waiting UI.
 */
package com.example.onlock.activity;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.pullableview.PullToRefreshLayout;
import com.example.onlock.util.ToastUtil;

/**
 * Dismisses the dialog and ends pull-to-refresh as failed when the task list
 * request fails.
 */
class OrderTaskListErrorListener implements Response.ErrorListener {
    final OrderTaskActivity activity;
    final PullToRefreshLayout layout;

    OrderTaskListErrorListener(OrderTaskActivity activity, PullToRefreshLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i("TAG", "请求失败！");
        ToastUtil.showToast("请求失败，请检查网络！");
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        // layout is null for loads not started by pull-to-refresh, such as the reload from
        // OrderTaskRefreshReceiver, so there is no gesture to end.
        if (layout != null) {
            layout.refreshFinish(PullToRefreshLayout.FAIL);
        }
    }
}
