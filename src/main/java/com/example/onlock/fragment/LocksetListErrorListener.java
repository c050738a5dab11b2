/*
 * Volley error callback for the lock list request. It logs the failure, shows a network toast,
 * closes the loading dialog and ends the pull-to-refresh if there is one.
 */
package com.example.onlock.fragment;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.pullableview.PullToRefreshLayout;

class LocksetListErrorListener  implements Response.ErrorListener {
    final LocksetFragment fragment;
    /**
     * May be null; in that case only the loading dialog and the toast are handled.
     */
    final PullToRefreshLayout refreshLayout;

    LocksetListErrorListener(LocksetFragment fragment, PullToRefreshLayout refreshLayout) {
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
            // refreshFinish(1) marks the refresh as failed, while 0 is used for success.
            refreshLayout.refreshFinish(1);
        }
    }
}
