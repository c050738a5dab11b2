/*
 * Volley success callback that shows a LogInfo page in LogFragment. It closes the loading dialog,
 * ends a pull-up load with result 0, then either reports that no more entries exist or puts a new
 * UserLogAdapter over the received logs. Later pages get the stored logs prepended, so
 * fragment.logInfo becomes the running list of everything loaded.
 */
package com.example.onlock.fragment;

import com.android.volley.Response;
import com.example.onlock.adapter.UserLogAdapter;
import com.example.onlock.entity.LogInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;

/**
 * Handles responses for loading logs
 */
class LogLoadSuccessListener implements Response.Listener {
    final LogFragment fragment;
    final PullToRefreshLayout refreshLayout;

    LogLoadSuccessListener(LogFragment fragment, PullToRefreshLayout refreshLayout) {
        this.fragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onResponse(Object response) {
        showLogs((LogInfo) response);
    }

    /**
     * Get log successful
     *
     * @param logInfo logs
     */
    public void showLogs(LogInfo logInfo) {
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
            fragment.loadingDialog = null;
        }
        if (refreshLayout != null) {
            if (fragment.adapter != null) {
                fragment.adapter.notifyDataSetChanged();
            }
            // Loaded
            refreshLayout.loadMoreFinish(0);
        }
        // Past the first page, a null or empty result only shows a toast. The stored logs and the
        // adapter stay as they were.
        if (fragment.page > 1 && (logInfo == null || logInfo.getLogs() == null || logInfo.getLogs().size() <= 0)) {
            fragment.showToast("无更多内容");
        } else {
            if (!(logInfo == null || logInfo.getLogs() == null)) {
                fragment.listView.setEnabled(true);
                // A page loaded by pulling up is added behind the logs already shown
                if (refreshLayout != null && fragment.page > 1 && fragment.logInfo != null) {
                    // For example, 10 stored logs and 10 received ones give the new adapter a
                    // 20-entry list, with the stored ones first.
                    logInfo.getLogs().addAll(0, fragment.logInfo.getLogs());
                }
                fragment.adapter = new UserLogAdapter(fragment.getActivity(), logInfo);
                fragment.listView.setAdapter(fragment.adapter);
                // An empty result is never stored, so fragment.logInfo keeps the last non-empty
                // list, and the list view is disabled below.
                if (logInfo.getLogs().size() > 0) {
                    fragment.logInfo = logInfo;
                }
                if (logInfo.getLogs().size() == 0) {
                    fragment.listView.setEnabled(false);
                }
            }
        }
    }
}
