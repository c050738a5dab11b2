/*
 * Volley error callback for LogFragment log requests. It logs and toasts the failure and closes
 * and clears the loading dialog. When a refresh layout was passed, it ends the load-more state
 * with result code 1, where the success listener passes 0.
 */
package com.example.onlock.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.pullableview.PullToRefreshLayout;

/**
 * Handles error responses for log loading requests
 */
class LogLoadErrorListener implements Response.ErrorListener {
    final LogFragment fragment;
    final PullToRefreshLayout refreshLayout;

    LogLoadErrorListener(LogFragment fragment, PullToRefreshLayout refreshLayout) {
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
            refreshLayout.loadMoreFinish(1);
        }
    }
}
