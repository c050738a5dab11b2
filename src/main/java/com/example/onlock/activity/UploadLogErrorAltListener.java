package com.example.onlock.activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * When an upload fails, the logs from the clearPendingLogs set stay stored locally.
 */
class UploadLogErrorAltListener implements Response.ErrorListener {
    final MainActivity activity;

    UploadLogErrorAltListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.showToast("网络异常,日志保存本地");
    }
}
