package com.google.android.gms.maps;

/*
 * Stand-in for Google Play services (maps) for this project: the map's on-screen controls. The
 * plain map area draws none; the settings are only kept.
 */
public class UiSettings {
    private boolean zoomControlsEnabled;
    private boolean myLocationButtonEnabled;
    private boolean compassEnabled = true;

    UiSettings() {
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }

    public void setCompassEnabled(boolean enabled) {
        compassEnabled = enabled;
    }
}
