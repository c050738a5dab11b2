/*
 * Stand-in for AMap's CameraUpdate (com.amap.api.maps.CameraUpdate): one camera move, a new zoom
 * level and/or a new centre (null = unchanged).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

public class CameraUpdate {
    public final Float zoom;
    public final LatLng target;

    CameraUpdate(Float zoom, LatLng target) {
        this.zoom = zoom;
        this.target = target;
    }
}
