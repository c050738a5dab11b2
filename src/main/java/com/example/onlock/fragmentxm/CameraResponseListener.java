/*
 * Volley success callback for a CameraFragment camera request, bound to the pull-to-refresh layout
 * that started it. It closes the loading dialog and stores the returned camera list in the static
 * SelectorActivity.cameraList. It then hands the layout to the fragment's loadUserData.
 */
package com.example.onlock.fragmentxm;

import com.android.volley.Response;
import com.example.onlock.activity.SelectorActivity;
import com.example.onlock.camera.entity.MonitorInfo;
import com.example.onlock.pullableview.PullToRefreshLayout;

class CameraResponseListener implements Response.Listener {
    final CameraFragment fragment;
    final PullToRefreshLayout layout;

    CameraResponseListener(CameraFragment cameraFragment, PullToRefreshLayout refreshLayout) {
        this.fragment = cameraFragment;
        this.layout = refreshLayout;
    }

    @Override
    public void onResponse(Object response) {
        // The listener is raw, so the response is cast; a response of any type other than
        // MonitorInfo throws ClassCastException here.
        handleMonitorInfo((MonitorInfo) response);
    }

    public void handleMonitorInfo(MonitorInfo monitorInfo) {
        if (this.fragment.loadingDialog != null) {
            this.fragment.loadingDialog.dismiss();
            this.fragment.loadingDialog = null;
        }
        SelectorActivity.cameraList = monitorInfo.getCameras();
        this.fragment.loadUserData(this.layout);
    }
}
