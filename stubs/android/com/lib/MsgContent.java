// Stand-in for the camera maker's native SDK: the content that goes with each result message.
package com.lib;

/**
 * 结果的附带内容：str 为设备序列号、配置名等文字，pData 为 JSON 数据，seq 为请求时给的序号。
 */
public class MsgContent {
    public String str;
    public byte[] pData;
    public int seq;
}
