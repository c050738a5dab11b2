/*
 * Stand-in for AMap's MarkerOptions (com.amap.api.maps.model.MarkerOptions): the chained marker settings the app uses.
 */
package com.amap.api.maps.model;

/**
 * The settings are public fields here, while the AMap class keeps them behind getters such as
 * getPosition() and getTitle().
 */
public class MarkerOptions {
    public BitmapDescriptor icon;
    public LatLng position;
    public String title;
    public String snippet;
    public boolean draggable;

    public MarkerOptions icon(BitmapDescriptor icon) {
        this.icon = icon;
        return this;
    }

    public MarkerOptions position(LatLng position) {
        this.position = position;
        return this;
    }

    public MarkerOptions title(String title) {
        this.title = title;
        return this;
    }

    public MarkerOptions snippet(String snippet) {
        this.snippet = snippet;
        return this;
    }

    public MarkerOptions draggable(boolean draggable) {
        this.draggable = draggable;
        return this;
    }
}
