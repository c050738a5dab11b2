/*
 * Renders a view into a packed one-bit-per-pixel bitmap for a device.
 */
package com.example.onlock.camera.support.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;

public class MyUtils {

    /**
     * 把视图画成设备用的点阵：每行 (宽+7)/8 字节，高位在左，深色不透明的像素（字）为 1。
     * 视图还没有大小时为 null。
     */
    public static byte[] getPixelsToDevice(View view) {
        int width = view.getWidth();
        int height = view.getHeight();
        // Before layout the view has no size, so there is nothing to render and callers get null.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        // Each row is rounded up to whole bytes. With width 10 this gives (10+7)/8 = 2 bytes, so
        // pixel x=9 lands in byte 1 with mask 0x80>>1 = 0x40.
        int rowBytes = (width + 7) / 8;
        byte[] data = new byte[rowBytes * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int pixel = bitmap.getPixel(x, y);
                int gray = (Color.red(pixel) + Color.green(pixel) + Color.blue(pixel)) / 3;
                // A pixel is set only if it is mostly opaque and darker than mid-gray; transparent
                // or light pixels stay 0.
                if (Color.alpha(pixel) > 0x80 && gray < 0x80) {
                    data[y * rowBytes + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        // Frees the bitmap's pixel memory at once, because only the packed bytes are returned.
        bitmap.recycle();
        return data;
    }
}
