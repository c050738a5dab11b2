/*
 * Maps SDK error codes to user-facing text. A null code gives the unknown-error text, and unmapped
 * codes echo the number, so -5 becomes 错误(-5).
 */
package com.example.onlock.camera.support;

/**
 * SDK 错误码的文字。
 */
public class FunError {

    public static String getErrorStr(Integer errCode) {
        if (errCode == null) {
            return "未知错误";
        }
        switch (errCode) {
            case -11301:
                return "密码错误";
            case -11302:
                return "设备不在线";
            case -11303:
                return "设备未登录";
            case -11406:
                return "设备不支持该配置";
            case -11407:
                return "数据格式错误";
            case -210008:
            // These two codes share one message.
            case -210009:
                return "码流打开失败";
            default:
                return "错误(" + errCode + ")";
        }
    }
}
