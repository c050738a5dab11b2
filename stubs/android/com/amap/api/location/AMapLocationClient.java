/*
 * Stand-in for AMap's location SDK (com.amap.api.location.AMapLocationClient, not available here).
 * Hands on the position of Android's LocationManager: startLocation() delivers, on the main looper,
 * the newest last known position of the enabled GPS/network providers, or else the first update
 * they report; with no enabled provider it delivers an AMapLocation with an error code.
 * Once-mode stops after the first position; stopLocation() ends the updates.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private LocationManager locationManager;
    private boolean started;

    private final LocationListener updates = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Latitude and longitude are passed on as Android reports them, while the AMap SDK
            // gives GCJ-02 coordinates for positions in mainland China.
            deliver(new AMapLocation(location));
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    /**
     * Only onceLocation and interval are read from the option, while the AMap SDK also applies the
     * mode, address and mock-location settings.
     */
    public void startLocation() {
        started = true;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        List<String> providers = new ArrayList<String>();
        for (String p : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager != null && locationManager.isProviderEnabled(p)) {
                providers.add(p);
            }
        }
        if (providers.isEmpty()) {
            post(new AMapLocation(1, "no location provider is enabled"));
            return;
        }
        Location best = null;
        for (String p : providers) {
            Location last = locationManager.getLastKnownLocation(p);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            post(new AMapLocation(best));
            if (option.onceLocation) {
                return;
            }
        }
        for (String p : providers) {
            locationManager.requestLocationUpdates(p, option.interval, 0f, updates, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        started = false;
        if (locationManager != null) {
            locationManager.removeUpdates(updates);
        }
    }

    private void post(final AMapLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                deliver(location);
            }
        });
    }

    private void deliver(AMapLocation location) {
        if (!started || listener == null) {
            return;
        }
        if (option.onceLocation && location.getErrorCode() == 0) {
            stopLocation();
        }
        listener.onLocationChanged(location);
    }
}
