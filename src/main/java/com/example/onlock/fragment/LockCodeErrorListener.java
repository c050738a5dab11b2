/*
 * Volley error callback for a request made from the lockset screen. It closes the loading dialog
 * and sets AppState.sequence to 4, as the lock coding results do. It then shows a network error
 * toast and cancels the lock info dialog if that dialog is showing.
 */
package com.example.onlock.fragment;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.example.onlock.util.AppState;

class LockCodeErrorListener implements Response.ErrorListener {
    final LocksetFragment fragment;

    LockCodeErrorListener(LocksetFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (fragment.loadingDialog != null) {
            fragment.loadingDialog.dismiss();
            fragment.loadingDialog = null;
        }
        AppState.sequence = 4;
        fragment.showToast("网络异常");
        if (fragment.lockInfoDialog != null && fragment.lockInfoDialog.isShowing()) {
            fragment.lockInfoDialog.cancel();
            fragment.lockInfoDialog = null;
        }
    }
}
