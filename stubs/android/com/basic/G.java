// Stand-in for the camera maker's native SDK: its helper that fills a struct's byte buffer.
package com.basic;

public class G {
    /** 把 src 复制进 dst（按两者较短的长度）。 */
    public static void SetValue(byte[] dst, byte[] src) {
        if (dst == null || src == null) {
            return;
        }
        System.arraycopy(src, 0, dst, 0, Math.min(dst.length, src.length));
    }
}
