package com.example.onlock.camera.entity;

/**
 * 删除或修改摄像头的结果，code 为 1 表示成功。
 */
public class DeleteMonitorInfo {

    /**
     * Any value other than 1 is a failure.
     */
    public int code;
}
