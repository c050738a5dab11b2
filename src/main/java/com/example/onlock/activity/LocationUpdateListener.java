/*
 * Receives location fixes and computes the distance from the reference point stored in AppState to
 * the new fix. It stores that distance in activity.distance and posts what=90 to uiHandler, or
 * posts what=91 when the check fails. The other LocationListener callbacks are empty.
 */
package com.example.onlock.activity;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;

import com.example.onlock.util.AppState;

class LocationUpdateListener implements LocationListener {
    final MainActivity activity;

    LocationUpdateListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocationChanged(Location location) {
        boolean flag = location != null;
        // A reference latitude of exactly 0 counts as unset, so the fix takes the what=91 branch
        // even when location is non-null.
        flag &= (AppState.latitude != 0);
        if (flag) {
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            System.out.println("维度e:" + latitude + "\n经度e:" + longitude);
            // Arguments go reference point first (AppState latitude, longitude), then the new fix,
            // and the result overwrites the previous distance.
            activity.distance = activity.calculateDistance(AppState.latitude, AppState.longitude, latitude, longitude);
            Log.i("TAG", "SS=" + AppState.latitude + "," + AppState.longitude + "," + latitude + "," + longitude);
            Message message = new Message();
            message.what = 90;
            activity.uiHandler.sendMessage(message);
        } else {
            Message message = new Message();
            message.what = 91;
            activity.uiHandler.sendMessage(message);
            System.out.println("获取不到数据2");
        }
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
}
