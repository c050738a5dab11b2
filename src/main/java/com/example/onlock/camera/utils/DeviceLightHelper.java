/*
 * Singleton that toggles a device light and remembers, per device serial, the last state sent.
 */
package com.example.onlock.camera.utils;

import com.example.onlock.camera.support.FunSupport;
import com.example.onlock.camera.support.config.BaseConfig;
import com.example.onlock.camera.support.model.FunDevice;

import org.json.JSONException;

import java.util.HashMap;
import java.util.Map;

/**
 * 设备灯光开关：记住每台设备灯的状态，切换时向设备发 "Light" 命令（结果到 onDeviceOptionSuccess/Failed）。
 */
public class DeviceLightHelper {
    private static DeviceLightHelper mInstance;
    /**
     * Last state sent, keyed by serial; a missing entry counts as off, so the first toggle sends
     * on.
     */
    private final Map<String, Boolean> mLightOn = new HashMap<>();

    public static synchronized DeviceLightHelper getInstance() {
        if (mInstance == null) {
            mInstance = new DeviceLightHelper();
        }
        return mInstance;
    }

    public void toggleLight(FunDevice device) {
        if (device == null) {
            return;
        }
        Boolean on = mLightOn.get(device.getDevSn());
        // null or false becomes true, and true becomes false.
        boolean turnOn = on == null || !on;
        BaseConfig cmd = new BaseConfig("Light");
        try {
            cmd.getJson().put("on", turnOn);
        } catch (JSONException e) {
            return;
        }
        // Recorded when the command is sent, before any result is known, and only if building the
        // JSON succeeded.
        mLightOn.put(device.getDevSn(), turnOn);
        FunSupport.getInstance().requestDeviceCmdGeneral(device, cmd);
    }
}
