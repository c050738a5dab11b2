/*
 * Config name lists: three fetched per device without a channel and five fetched per channel.
 */
package com.example.onlock.camera.utils;

/**
 * 设备配置名：全局配置不带通道取，通道配置按通道取。
 */
public class DeviceConfigKeys {
    public static final String[] GLOBAL_CONFIGS = {
            "SystemInfo", "Simplify.Encode", "PowerSocket.Image" };
    public static final String[] CHANNEL_CONFIGS = {
            "fVideo.OsdLogo", "Camera.Param", "Camera.ParamEx", "AVEnc.VideoWidget", "Uart.PTZPreset" };
}
