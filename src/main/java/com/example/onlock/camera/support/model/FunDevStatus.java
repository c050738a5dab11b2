/*
 * Three online states; FunDevice starts every device at STATUS_UNKNOWN.
 */
package com.example.onlock.camera.support.model;

/**
 * 设备在线状态。
 */
public enum FunDevStatus {
    STATUS_UNKNOWN,
    STATUS_ONLINE,
    STATUS_OFFLINE
}
