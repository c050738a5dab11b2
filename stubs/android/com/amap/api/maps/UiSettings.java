/*
 * Stand-in for AMap's UiSettings (com.amap.api.maps.UiSettings): keeps the control switches the app sets.
 */
package com.amap.api.maps;

public class UiSettings {
    public boolean scaleControlsEnabled;
    /**
     * Starts false here, while AMap's map shows its zoom buttons by default.
     */
    public boolean zoomControlsEnabled;
    public boolean tiltGesturesEnabled = true;

    public void setScaleControlsEnabled(boolean enabled) {
        scaleControlsEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setTiltGesturesEnabled(boolean enabled) {
        tiltGesturesEnabled = enabled;
    }
}
