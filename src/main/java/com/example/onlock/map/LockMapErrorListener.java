/*
 * Volley error callback for the lock-map request: it toasts a network error, then closes
 * LockMapctivity's loading dialog if present and clears the field.
 */
package com.example.onlock.map;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class LockMapErrorListener implements Response.ErrorListener {
    final LockMapctivity activity;

    LockMapErrorListener(LockMapctivity lockMapctivity) {
        this.activity = lockMapctivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        this.activity.showToast("网络请求异常");
        if (this.activity.loadingDialog != null) {
            this.activity.loadingDialog.dismiss();
            this.activity.loadingDialog = null;
        }
    }
}
