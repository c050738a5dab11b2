/*
 * Operation result callbacks that FunSupport sends to every registered listener, so an
 * implementation also sees results for other devices and other callers' requests. Get-config
 * success also passes the request's sequence number for matching.
 */
package com.example.onlock.camera.support;

import com.example.onlock.camera.sdk.struct.H264_DVR_FILE_DATA;
import com.example.onlock.camera.support.model.FunDevice;

/**
 * 设备操作（登录、配置、命令、文件）结果的监听。
 */
public interface OnFunDeviceOptListener {
    void onDeviceLoginSuccess(FunDevice funDevice);

    void onDeviceLoginFailed(FunDevice funDevice, Integer errCode);

    /**
     * Also receives ChannelTitle command results, and nSeq is the sequence number returned for
     * that request.
     */
    void onDeviceGetConfigSuccess(FunDevice funDevice, String configName, int nSeq);

    void onDeviceGetConfigFailed(FunDevice funDevice, Integer errCode);

    void onDeviceSetConfigSuccess(FunDevice funDevice, String configName);

    void onDeviceSetConfigFailed(FunDevice funDevice, String configName, Integer errCode);

    void onDeviceChangeInfoSuccess(FunDevice funDevice);

    void onDeviceChangeInfoFailed(FunDevice funDevice, Integer errCode);

    void onDeviceOptionSuccess(FunDevice funDevice, String option);

    void onDeviceOptionFailed(FunDevice funDevice, String option, Integer errCode);

    void onDeviceFileListChanged(FunDevice funDevice);

    /**
     * The overload FunSupport calls with a file-list result; the array can be empty.
     */
    void onDeviceFileListChanged(FunDevice funDevice, H264_DVR_FILE_DATA[] datas);

    void onDeviceFileListGetFailed(FunDevice funDevice);
}
