/*
 * Error path of the camera delete request: closes the adapter's shared loading dialog and nulls
 * the field, so the next delete can open a fresh one, then shows a network error toast.
 */
package com.example.onlock.adapterxm;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.util.ToastUtil;

/**
 * The delete request failed: the loading dialog closes and the row stays.
 */
class CameraDeleteErrorListener implements Response.ErrorListener {
    final CameraListAdapter adapter;

    CameraDeleteErrorListener(CameraListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (adapter.loadingDialog != null) {
            adapter.loadingDialog.dismiss();
            adapter.loadingDialog = null;
        }
        ToastUtil.showToast("网络请求异常");
    }
}
