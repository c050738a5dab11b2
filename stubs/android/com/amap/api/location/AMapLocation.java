/*
 * Stand-in for AMap's location SDK (com.amap.api.location.AMapLocation, not available here):
 * one position handed on by AMapLocationClient from Android's LocationManager.
 * errorCode 0 = a position; 1 = no enabled provider (errorInfo says so).
 * locationType: 1 = from the GPS provider, 2 = from the network provider.
 */
package com.amap.api.location;

import android.location.Location;
import android.location.LocationManager;

public class AMapLocation {
    private final int errorCode;
    private final String errorInfo;
    private final int locationType;
    private final double latitude;
    private final double longitude;

    AMapLocation(Location location) {
        this.errorCode = 0;
        this.errorInfo = "success";
        this.locationType = LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? 1 : 2;
        // Coordinates pass through unchanged. The AMap SDK returns GCJ-02 coordinates, not the
        // WGS-84 ones LocationManager gives.
        this.latitude = location.getLatitude();
        this.longitude = location.getLongitude();
    }

    AMapLocation(int errorCode, String errorInfo) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.locationType = 0;
        this.latitude = 0;
        this.longitude = 0;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public int getLocationType() {
        return locationType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
