/*
 * Stand-in for AMap's Marker (com.amap.api.maps.model.Marker): a marker on the map made from its options.
 * The map shows one info window at a time, so showing this one hides the others.
 */
package com.amap.api.maps.model;

import com.amap.api.maps.AMap;

public class Marker {
    private final AMap map;
    public final MarkerOptions options;
    public boolean infoWindowShown;

    public Marker(AMap map, MarkerOptions options) {
        this.map = map;
        this.options = options;
    }

    public void showInfoWindow() {
        for (Marker m : map.markers) {
            m.infoWindowShown = false;
        }
        infoWindowShown = true;
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
    }
}
