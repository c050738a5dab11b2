/*
 * A lazily created singleton over a private SharedPreferences file keyed by device serial;
 * FunSupport reads from it when logging a device in. BaseApplication.context must be set before
 * the first getInstance call.
 */
package com.example.onlock.camera.support;

import android.content.Context;
import android.content.SharedPreferences;

import com.example.onlock.application.BaseApplication;

/**
 * 保存各设备（按序列号）的登录密码，登录设备时使用。
 */
public class FunDevicePassword {
    private static FunDevicePassword mInstance;
    private final SharedPreferences mPrefs;

    private FunDevicePassword() {
        mPrefs = BaseApplication.context.getSharedPreferences("fun_device_password", Context.MODE_PRIVATE);
    }

    /**
     * synchronized, so concurrent first calls still create only one instance.
     */
    public static synchronized FunDevicePassword getInstance() {
        if (mInstance == null) {
            mInstance = new FunDevicePassword();
        }
        return mInstance;
    }

    public void saveDevicePassword(String devSn, String password) {
        // apply writes in the background. Saving the same serial again overwrites the old value,
        // and a null password removes the entry.
        mPrefs.edit().putString(devSn, password).apply();
    }

    /** 没有保存过时为 ""。 */
    public String getDevicePassword(String devSn) {
        return mPrefs.getString(devSn, "");
    }
}
