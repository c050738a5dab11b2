/*
 * Volley success callback for a page of lock logs. It clears the loading dialog and ends the pull
 * gesture if there is a layout. It then either reports that there are no more logs or shows the
 * page through a new LockLogAdapter.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.example.onlock.adapter.LockLogAdapter;
import com.example.onlock.entity.LogInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;

class SearchLogResponseListener implements Response.Listener {
    final SearchLockLogActivity activity;
    final PullToRefreshLayout layout;

    SearchLogResponseListener(SearchLockLogActivity activity, PullToRefreshLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    public void onResponse(Object response) {
        handleLogList((LogInfo) response);
    }

    public void handleLogList(LogInfo rb) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        if (layout != null) {
            if (activity.logAdapter != null) {
                // The adapter still attached is notified before it is replaced further down.
                activity.logAdapter.notifyDataSetChanged();
            }
            // A non-null layout means a pull (refresh on page 1, else load-more).
            if (activity.pageNumber == 1) {
                layout.refreshFinish(PullToRefreshLayout.SUCCEED);
            } else {
                layout.loadMoreFinish(PullToRefreshLayout.SUCCEED);
            }
        }
        // An empty or missing page past page 1 only shows a toast and keeps the previous adapter
        // and logInfo, so the earlier rows stay visible. On page 1 an empty list still replaces
        // the adapter.
        if (activity.pageNumber > 1 && (rb == null || rb.getLogs() == null || rb.getLogs().size() <= 0)) {
            activity.showToast("无更多内容");
        } else {
            if (rb != null && rb.getLogs() != null) {
                // logInfo follows the adapter, so a row tap reads the page that is shown.
                activity.logInfo = rb;
                activity.logListView.setEnabled(true);
                activity.logAdapter = new LockLogAdapter(activity, rb);
                activity.logListView.setAdapter(activity.logAdapter);
                // Disabling the list for an empty page stops taps on its rows.
                if (rb.getLogs().size() == 0) {
                    activity.logListView.setEnabled(false);
                }
            }
        }
    }
}
