package com.google.android.gms.maps.model;

import java.util.Collection;

/*
 * Stand-in for Google Play services (maps) for this project: a marker kept by the stand-in
 * GoogleMap. It is visible while it is on the map; remove() takes it off.
 */
public final class Marker {
    private final Collection<Marker> map;
    private final MarkerOptions options;
    private boolean onMap = true;

    /** Made by GoogleMap.addMarker; map holds the markers on that map. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.map = map;
        this.options = options;
    }

    public void setIcon(BitmapDescriptor icon) {
        options.icon(icon);
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public boolean isVisible() {
        return onMap;
    }

    public void remove() {
        onMap = false;
        map.remove(this);
    }
}
