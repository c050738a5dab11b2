/*
 * Holds a picture's path behind a getter and setter, while hdurl, width and height are public
 * fields.
 */
package com.example.onlock.entity;

import java.io.Serializable;

public class PictureInfo implements Serializable {
    private String path;
    public String hdurl;
    public float width;
    public float height;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

}
