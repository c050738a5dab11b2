/*
 * Holds only a device's channel count, which is set once through the constructor.
 */
package com.example.onlock.camera.support.model;

/**
 * 设备的通道信息（取得真实通道名称后才有）。
 */
public class FunDevChannel {
    public int nChnCount;

    public FunDevChannel(int nChnCount) {
        this.nChnCount = nChnCount;
    }
}
