/*
 * Volley error callback for the upload of stored offline logs. It only shows a toast, so the
 * stored logs are not cleared.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

class StoredOfflineLogsErrorListener implements Response.ErrorListener {
    final MainActivity activity;

    StoredOfflineLogsErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showToast("网络异常,日志保存本地");
    }
}
