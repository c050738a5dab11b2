/*
 * On a failed monitor-info request, dismisses SelectorActivity's loading dialog if one is shown
 * and nulls the field. The error itself is neither shown nor logged.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class MonitorInfoErrorListener implements Response.ErrorListener {
    final SelectorActivity activity;

    MonitorInfoErrorListener(SelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
}
