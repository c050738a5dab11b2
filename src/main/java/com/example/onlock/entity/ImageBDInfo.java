package com.example.onlock.entity;

import java.io.Serializable;

/**
 * 被点开的缩略图在屏幕上的位置与大小，传给大图界面做放大动画。
 */
public class ImageBDInfo implements Serializable {

    /**
     * Serializable so it can travel as the "bdinfo" intent extra.
     */
    public float width;
    public float height;
    public float x;
    public float y;
}
