/*
 * Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationListener, not available here):
 * the callback that receives a position from AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
