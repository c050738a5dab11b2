// Stand-in for the camera maker's native SDK: the frame information block its decoder fills.
package com.lib.decoder;

public class SFrameInfo {
    /** 帧参数：XMediaDec 读取 [1] 帧类型、[2] 子类型、[9] 宽、[10] 高、[11] 帧率、[15] 编码类型。 */
    public int[] params = new int[16];
}
