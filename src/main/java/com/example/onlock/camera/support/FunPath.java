/*
 * Builds the app's camera folders under external storage. Each getter creates its folder on every
 * call and returns the absolute path with a trailing slash, so callers append file names directly.
 */
package com.example.onlock.camera.support;

import android.os.Environment;

import java.io.File;

/**
 * 手机上的摄像头文件夹（外部存储下的 OnLock/）。每个 get 方法给出以 "/" 结尾、已建好的文件夹。
 */
public class FunPath {
    /** 相册（末尾不带 "/"）。 */
    public static String PATH_PHOTO = Environment.getExternalStorageDirectory() + "/OnLock/Photo";

    private static String folder(String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), "OnLock/" + name);
        // The result is ignored, so the path is returned even if the folder already exists or
        // could not be made.
        dir.mkdirs();
        return dir.getAbsolutePath() + "/";
    }

    /** 临时截图（报警图片、封面），启动时按大小清理。 */
    public static String getCapturePath() {
        return folder("Capture");
    }

    /** 摄像头封面：<序列号><通道>.jpg。 */
    public static String getCapturePathc() {
        return folder("Capture/Cover");
    }

    /** 用户的截图：<序列号>_yyyyMMddHHmmss.jpg。 */
    public static String getCapturePathr() {
        return folder("Picture");
    }

    /** 用户的录像：<序列号>_yyyyMMddHHmmss（无扩展名）。 */
    public static String getRecordPathr() {
        return folder("Record");
    }

    public static boolean deleteFile(String path) {
        // A null path returns false without touching the disk; otherwise the result is true only
        // if the file existed and was removed.
        return path != null && new File(path).delete();
    }
}
