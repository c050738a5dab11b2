/*
 * Reuses the push-alarm service unchanged, except that startListen passes true to
 * SysStartAlarmListen.
 */
package com.example.onlock.camera.service;

import com.lib.FunSDK;

/**
 * 接收局域网内设备的报警，每条报警发一个通知。
 */
public class ServiceGuideLanAlarmNotification extends ServiceGuidePushAlarmNotification {

    @Override
    void startListen(int userId) {
        FunSDK.SysStartAlarmListen(userId, true);
    }
}
