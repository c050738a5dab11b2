/*
 * Volley error callback for the fragment's requests; every failure, whatever the VolleyError
 * carries, only shows a network-error toast through the fragment.
 */
package com.example.onlock.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class NetworkErrorListener implements Response.ErrorListener {
    final LocksetFragment fragment;

    NetworkErrorListener(LocksetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.fragment.showToast("网络异常");
    }
}
