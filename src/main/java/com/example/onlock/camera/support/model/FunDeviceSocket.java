package com.example.onlock.camera.support.model;

/**
 * 智能插座类设备。
 */
public class FunDeviceSocket extends FunDevice {
}
