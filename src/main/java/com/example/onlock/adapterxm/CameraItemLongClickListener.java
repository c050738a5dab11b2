/*
 * A long press on a camera row opens a confirmation dialog that names the camera. Confirming shows
 * one shared loading dialog and asks the adapter to delete the camera at the captured position.
 * The delete listeners later close that dialog.
 */
package com.example.onlock.adapterxm;

import android.content.DialogInterface;
import android.view.View;

import com.example.onlock.ui.CustomDialog;
import com.example.onlock.ui.LoadingDialog;

/**
 * A long press on a camera row asks to confirm, then deletes the camera on the server
 * (CameraDeleteListener removes the row).
 */
class CameraItemLongClickListener implements View.OnLongClickListener {
    final CameraListAdapter adapter;
    final int position;

    CameraItemLongClickListener(CameraListAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public boolean onLongClick(View v) {
        CustomDialog.Builder builder = new CustomDialog.Builder(adapter.context);
        builder.setTitle("提示")
                .setMessage("确定要删除摄像头 " + adapter.cameras.get(position).getDev_name() + " 吗?")
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // An already open loading dialog is reused rather than stacking a second
                        // one; the delete listeners dismiss it and reset the field to null.
                        if (adapter.loadingDialog == null) {
                            adapter.loadingDialog = new LoadingDialog(adapter.context, "正在删除");
                            adapter.loadingDialog.show();
                        }
                        adapter.removeCamera(position);
                    }
                });
        adapter.dialog = builder.create();
        adapter.dialog.show();
        // Returning true consumes the long press, so the row's click listener does not also fire.
        return true;
    }
}
