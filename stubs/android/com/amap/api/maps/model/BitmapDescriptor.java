/*
 * Stand-in for AMap's BitmapDescriptor (com.amap.api.maps.model.BitmapDescriptor): a marker icon image.
 */
package com.amap.api.maps.model;

import android.graphics.Bitmap;

public class BitmapDescriptor {
    public final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
