package com.example.onlock.camera.entity;

/**
 * 添加摄像头的结果，code 为 1 表示成功。
 */
public class SaveMonitInfo {

    /**
     * Any value other than 1 is a failure.
     */
    public int code;
}
