/*
 * Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationClientOption, not available
 * here): the options AMapLocationClient reads (mode, once or repeated, interval).
 */
package com.amap.api.location;

public class AMapLocationClientOption {

    /** Hight_Accuracy: GPS and network providers both. */
    public enum AMapLocationMode {
        /**
         * Only Hight_Accuracy exists here, while the AMap SDK also offers Battery_Saving and
         * Device_Sensors.
         */
        Hight_Accuracy
    }

    AMapLocationMode mode = AMapLocationMode.Hight_Accuracy;
    boolean needAddress;
    boolean onceLocation;
    boolean wifiActiveScan;
    boolean mockEnable;
    long interval = 2000L;

    public AMapLocationClientOption setLocationMode(AMapLocationMode mode) {
        this.mode = mode;
        return this;
    }

    public AMapLocationClientOption setNeedAddress(boolean needAddress) {
        this.needAddress = needAddress;
        return this;
    }

    public AMapLocationClientOption setOnceLocation(boolean onceLocation) {
        this.onceLocation = onceLocation;
        return this;
    }

    public AMapLocationClientOption setWifiActiveScan(boolean wifiActiveScan) {
        this.wifiActiveScan = wifiActiveScan;
        return this;
    }

    public AMapLocationClientOption setMockEnable(boolean mockEnable) {
        this.mockEnable = mockEnable;
        return this;
    }

    public AMapLocationClientOption setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
