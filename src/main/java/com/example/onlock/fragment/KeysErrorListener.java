/*
 * Volley failure callback for the key list request: it shows a network error toast, closes the
 * loading dialog and, when a pull-to-refresh layout was supplied, ends its refresh with code 1.
 */
package com.example.onlock.fragment;

import android.util.Log;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.pullableview.PullToRefreshLayout;

class KeysErrorListener implements Response.ErrorListener {
    final KeyFragment keyFragment;
    final PullToRefreshLayout refreshLayout;

    KeysErrorListener(KeyFragment fragment, PullToRefreshLayout refreshLayout) {
        this.keyFragment = fragment;
        this.refreshLayout = refreshLayout;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Log.i("TAG", "请求失败！");
        Toast.makeText(keyFragment.getActivity(), "请求失败，请检查网络！", Toast.LENGTH_SHORT).show();

        // Nulling the field lets the next request create a fresh LoadingDialog.
        if (keyFragment.loadingDialog != null) {
            keyFragment.loadingDialog.dismiss();
            keyFragment.loadingDialog = null;
        }

        // A null refreshLayout skips both the adapter refresh and refreshFinish.
        if (refreshLayout != null) {
            if (keyFragment.keyAdapter != null) {
                keyFragment.keyAdapter.notifyDataSetChanged();
            }
            refreshLayout.refreshFinish(1);
        }
    }
}
