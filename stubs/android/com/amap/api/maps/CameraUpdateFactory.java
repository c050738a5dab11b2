/*
 * Stand-in for AMap's CameraUpdateFactory (com.amap.api.maps.CameraUpdateFactory): the two moves the app makes.
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdateFactory {
    public static CameraUpdate zoomTo(float zoom) {
        return new CameraUpdate(zoom, null);
    }

    public static CameraUpdate changeLatLng(LatLng latLng) {
        return new CameraUpdate(null, latLng);
    }
}
