/*
 * Shrinks a bitmap until its PNG encoding fits within maxKB kilobytes. It makes one scale step
 * estimated from the size of the first encoding, then repeats 0.9 shrinks until the limit is met,
 * and returns the stream holding the final encoding.
 */
package com.example.onlock.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;

public class BitmapCompressor {
    private final static BitmapCompressor instance = new BitmapCompressor();
    
    private BitmapCompressor() {
    }
    
    public static ByteArrayOutputStream compressToSize(Bitmap bitmap, int maxKB) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 50, out);
        int originalSize = out.toByteArray().length;
        // Pixel count grows with the square of the ratio, hence the square root. For example,
        // maxKB 100 and a first encoding of 409600 bytes give sqrt(102400 / 409600) = 0.5, and min
        // caps the ratio at 1 so the image is never enlarged.
        float ratio = Math.min(1F, (float) Math.sqrt((float) (maxKB * 1024) / originalSize));
        Matrix matrix = new Matrix();
        matrix.setScale(ratio, ratio);
        Bitmap scaled = Bitmap.createBitmap(bitmap, 0, 0,
                bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        out.reset();
        scaled.compress(Bitmap.CompressFormat.PNG, 50, out);
        // Each pass scales the previous result by 0.9 on each side and encodes it again, so the
        // loop ends on the first encoding at or under maxKB * 1024 bytes.
        while (out.toByteArray().length > maxKB * 1024) {
        	System.out.println(out.toByteArray().length);
            matrix.setScale(0.9F, 0.9F);
            scaled = Bitmap.createBitmap(scaled, 0, 0,
                    scaled.getWidth(), scaled.getHeight(), matrix, true);
            out.reset();
            scaled.compress(Bitmap.CompressFormat.PNG, 50, out);
        }
        return out;
    }
}
