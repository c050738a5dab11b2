/*
 * Handles a failed network request from ChangePassWordActivity: it dismisses and clears the shared
 * loading dialog if one is showing, shows a network-error toast, then closes the activity.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class ChangePassWordErrorListener implements Response.ErrorListener {

    final ChangePassWordActivity activity;

    ChangePassWordErrorListener(ChangePassWordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
        activity.showToast("网络异常！");
        activity.finish();
    }
}
