package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * When an upload fails, the stored pending logs stay stored locally.
 */
class StoredPendingLogsErrorListener implements Response.ErrorListener {
    final MainActivity activity;

    StoredPendingLogsErrorListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // The stored pending logs are not touched, so a later upload can retry them.
        activity.showToast("网络异常,日志保存本地");
    }
}
