package com.example.onlock.entity;

/**
 * 手机里的一段录像，path 为 "file://" 开头的路径。
 */
public class RecordInfo {

    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
