/*
 * Volley error callback for the lock log search. It reads activity.pageNumber to decide which pull
 * gesture to end.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.pullableview.PullToRefreshLayout;

/**
 * Dismisses the dialog, shows a toast, and ends the refresh (page 1) or load-more as failed.
 */
class SearchLogErrorListener implements Response.ErrorListener {
    final SearchLockLogActivity activity;
    final PullToRefreshLayout layout;

    SearchLogErrorListener(SearchLockLogActivity activity, PullToRefreshLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        activity.showToast("请求失败，请检查网络！");
        // A null layout means no pull gesture started the request, so only the dialog and the
        // toast apply.
        if (layout != null) {
            // pageNumber 1 means the first page was requested, which is a refresh. Any other page
            // is a load-more.
            if (activity.pageNumber == 1) {
                layout.refreshFinish(PullToRefreshLayout.FAIL);
            } else {
                layout.loadMoreFinish(PullToRefreshLayout.FAIL);
            }
        }
    }
}
