/*
 * Stand-in for AMap's map controller (com.amap.api.maps.AMap). It keeps what the app does to the map:
 * the markers added, every camera move and the resulting zoom/centre, the my-location settings and the
 * two listeners (a tap on a marker or its info window is a renderer event: call the listener).
 */
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class AMap {
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    private final UiSettings uiSettings = new UiSettings();
    public final List<Marker> markers = new ArrayList<>();
    public final List<CameraUpdate> cameraMoves = new ArrayList<>();
    public float zoom;
    public LatLng target;
    public int myLocationType;
    public boolean myLocationEnabled;
    public OnMarkerClickListener markerClickListener;
    public OnInfoWindowClickListener infoWindowClickListener;

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setMyLocationType(int type) {
        myLocationType = type;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
    }

    public void moveCamera(CameraUpdate update) {
        cameraMoves.add(update);
        if (update.zoom != null) {
            zoom = update.zoom;
        }
        if (update.target != null) {
            target = update.target;
        }
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }
}
