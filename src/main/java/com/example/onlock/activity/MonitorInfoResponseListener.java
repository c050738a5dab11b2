/*
 * Handles the monitor-info reply by storing its camera list in the static
 * SelectorActivity.cameraList when the code is 1, then dismissing and nulling the loading dialog.
 */
package com.example.onlock.activity;

import com.android.volley.Response;
import com.example.onlock.camera.entity.MonitorInfo;

class MonitorInfoResponseListener implements Response.Listener {
    final SelectorActivity activity;

    MonitorInfoResponseListener(SelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        handleMonitorInfo((MonitorInfo) response);
    }

    public void handleMonitorInfo(MonitorInfo bean) {
        // On any other code the previous camera list stays in place.
        if (bean.getCode() == 1) {
            SelectorActivity.cameraList = bean.getCameras();
        }
        if (activity.loadingDialog != null) {
            activity.loadingDialog.dismiss();
            activity.loadingDialog = null;
        }
    }
}
