/*
 * Success path of the camera delete request: the shared loading dialog is closed in every case,
 * and the row is removed only when a non-null reply carries code 1.
 */
package com.example.onlock.adapterxm;

import com.android.volley.Response;
import com.example.onlock.camera.entity.DeleteMonitorInfo;
import com.example.onlock.util.ToastUtil;

/**
 * Code 1 means the server deleted the camera: its row goes from the list (the list is
 * SelectorActivity.cameraList itself).
 */
class CameraDeleteListener implements Response.Listener<DeleteMonitorInfo> {
    final CameraListAdapter adapter;
    final int position;

    CameraDeleteListener(CameraListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onResponse(DeleteMonitorInfo info) {
        if (adapter.loadingDialog != null) {
            adapter.loadingDialog.dismiss();
            adapter.loadingDialog = null;
        }
        if (info != null && info.code == 1) {
            // Removes by the position captured when this listener was built; notifyDataSetChanged
            // then redraws the rows.
            adapter.cameras.remove(position);
            adapter.notifyDataSetChanged();
            ToastUtil.showToast("删除成功");
        } else {
            ToastUtil.showToast("删除失败");
        }
    }
}
