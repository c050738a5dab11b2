// Stand-in for the camera maker's native SDK: the result callback interface its users implement.
package com.lib;

import android.os.Message;

/**
 * 接收 SDK 结果的用户：RegUser 登记后，每个结果都在主线程上交到 OnFunSDKResult。
 */
public interface IFunSDKResult {
    int OnFunSDKResult(Message msg, MsgContent msgContent);
}
