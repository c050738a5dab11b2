/*
 * Device list and state callbacks. FunSupport keeps registered instances and, of these methods,
 * calls onDeviceStatusChanged when a device's online-state result arrives.
 */
package com.example.onlock.camera.support;

import com.example.onlock.camera.support.model.FunDevice;

/**
 * 设备列表和设备状态的监听。
 */
public interface OnFunDeviceListener {
    void onDeviceListChanged();

    void onDeviceStatusChanged(FunDevice funDevice);

    void onDeviceAddedSuccess();

    void onDeviceAddedFailed(Integer errCode);

    void onDeviceRemovedSuccess();

    void onDeviceRemovedFailed(Integer errCode);

    void onAPDeviceListChanged();

    void onLanDeviceListChanged();
}
