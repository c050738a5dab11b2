/*
 * Device kinds, each tied to the drawable id of its list icon, which getDrawableResId returns
 * unchanged.
 */
package com.example.onlock.camera.support.model;

import com.example.anzhiyun.R;

/**
 * 设备类型，带列表里显示的图标。
 */
public enum FunDevType {
    /**
     * Three kinds share monitor_bg and the other two share icon_device.
     */
    EE_DEV_NORMAL_MONITOR(R.drawable.monitor_bg),
    EE_DEV_INTELLIGENTSOCKET(R.drawable.icon_device),
    EE_DEV_SMALLEYE(R.drawable.monitor_bg),
    EE_DEV_SPORTCAMERA(R.drawable.monitor_bg),
    EE_DEV_UNKNOWN(R.drawable.icon_device);

    private final int drawableResId;

    FunDevType(int drawableResId) {
        this.drawableResId = drawableResId;
    }

    public int getDrawableResId() {
        return drawableResId;
    }
}
