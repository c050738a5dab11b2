/*
 * Opens the settings screen for a camera row in two stages. onClick records the row, installs
 * itself as the adapter's setupListener and selects the camera. Once the camera reports online,
 * CameraStatusHandler registers this object with FunSupport and requests a device login instead of
 * opening the live view. If that login succeeds for the same device, the listener unregisters and
 * starts BasicSetupActivity; if it fails, the listener only unregisters. All other device
 * callbacks are left empty.
 */
package com.example.onlock.adapterxm;

import android.content.Intent;
import android.view.View;

import com.example.onlock.camera.activity.BasicSetupActivity;
import com.example.onlock.camera.sdk.struct.H264_DVR_FILE_DATA;
import com.example.onlock.camera.support.FunSupport;
import com.example.onlock.camera.support.OnFunDeviceOptListener;
import com.example.onlock.camera.support.model.FunDevice;

/**
 * The row's setting button asks for that row's camera; once it reports online, CameraStatusHandler
 * logs it in, and on that login the settings screen opens with the extras the live view's setting
 * button gives it.
 */
class CameraSettingClickListener implements View.OnClickListener, OnFunDeviceOptListener {
    final CameraListAdapter adapter;
    /**
     * This field is not final because each click overwrites it, so the login callbacks use the row
     * of the latest click.
     */
    int position;

    CameraSettingClickListener(CameraListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        position = adapter.rowOf(v);
        // While this field is set, CameraStatusHandler logs in rather than opening the live view;
        // a plain row tap clears it again.
        adapter.setupListener = this;
        adapter.selectCamera(position);
    }

    private boolean isRowCamera(FunDevice funDevice) {
        // Compares the row's MAC with the device serial number, so login events for other cameras
        // are ignored and the listener stays registered.
        return funDevice != null && adapter.cameras.get(position).getDev_mac().equals(funDevice.getDevSn());
    }

    @Override
    public void onDeviceLoginSuccess(FunDevice funDevice) {
        if (isRowCamera(funDevice)) {
            // Unregistering before the activity starts means a later login of the same device
            // cannot open a second settings screen.
            FunSupport.getInstance().removeOnFunDeviceOptListener(this);
            Intent intent = new Intent(adapter.context, BasicSetupActivity.class);
            intent.putExtra("FUN_DEVICE_ID", funDevice.getId());
            intent.putExtra("POSITION", position);
            intent.putExtra("userInfo", adapter.userInfo);
            adapter.context.startActivity(intent);
        }
    }

    @Override
    public void onDeviceLoginFailed(FunDevice funDevice, Integer errCode) {
        if (isRowCamera(funDevice)) {
            FunSupport.getInstance().removeOnFunDeviceOptListener(this);
        }
    }

    @Override
    public void onDeviceGetConfigSuccess(FunDevice funDevice, String configName, int nSeq) {
    }

    @Override
    public void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode) {
    }

    @Override
    public void onDeviceSetConfigSuccess(FunDevice funDevice, String configName) {
    }

    @Override
    public void onDeviceSetConfigFailed(FunDevice funDevice, String configName, Integer errCode) {
    }

    @Override
    public void onDeviceChangeInfoSuccess(FunDevice funDevice) {
    }

    @Override
    public void onDeviceChangeInfoFailed(FunDevice funDevice, Integer errCode) {
    }

    @Override
    public void onDeviceOptionSuccess(FunDevice funDevice, String option) {
    }

    @Override
    public void onDeviceOptionFailed(FunDevice funDevice, String option, Integer errCode) {
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice) {
    }

    @Override
    public void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] datas) {
    }

    @Override
    public void onDeviceFileListGetFailed(FunDevice funDevice) {
    }
}
