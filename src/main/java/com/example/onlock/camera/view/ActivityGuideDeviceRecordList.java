package com.example.onlock.camera.view;

/**
 * 设备存储卡上的录像列表（FILE_TYPE "h264;mp4"），与图片列表同一个页面。
 */
public class ActivityGuideDeviceRecordList extends ActivityGuideDevicePictureList {
}
