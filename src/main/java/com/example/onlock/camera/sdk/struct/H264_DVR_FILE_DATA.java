/*
 * One file entry that FunSupport fills from each element of a file-list result.
 */
package com.example.onlock.camera.sdk.struct;

/**
 * 设备存储卡上的一个文件（录像或图片）。
 */
public class H264_DVR_FILE_DATA {
    public String fileName;
    public String beginTime;
    /** 大小，KB。 */
    public int size;
}
