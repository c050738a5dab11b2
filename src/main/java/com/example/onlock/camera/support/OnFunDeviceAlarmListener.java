/*
 * Callback pair that FunSupport calls once per alarm-list request; devSn is the serial the request
 * was made with.
 */
package com.example.onlock.camera.support;

import com.example.onlock.camera.support.config.AlarmInfo;

import java.util.List;

/**
 * 设备报警列表的结果。
 */
public interface OnFunDeviceAlarmListener {
    void onDeviceAlarmReceived(String devSn, List<AlarmInfo> alarmInfos);

    void onDeviceAlarmFailed(String devSn, Integer errCode);
}
