/*
 * Holds a channel title bitmap for requestDeviceTitleDot and sizes its buffer from the given
 * dimensions.
 */
package com.example.onlock.camera.sdk.struct;

/**
 * 通道标题的点阵：宽、高（像素）和点阵数据（每行 (宽+7)/8 字节，1 为字的点）。
 */
public class SDK_TitleDot {
    public short st_0_width;
    public short st_1_height;
    public byte[] st_3_pDotBuf;

    public SDK_TitleDot(int width, int height) {
        st_0_width = (short) width;
        st_1_height = (short) height;
        // Each row is rounded up to whole bytes: width 20 and height 16 give (27/8)=3 bytes per
        // row, times 16 rows, for 48 bytes.
        st_3_pDotBuf = new byte[(width + 7) / 8 * height];
    }
}
