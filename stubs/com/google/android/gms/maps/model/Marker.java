package com.google.android.gms.maps.model;

import java.util.Collection;

/*
 * Stand-in for Google Play services (maps) for this project: a marker kept by the stand-in
 * GoogleMap. It is visible while it is on the map; remove() takes it off.
 */
public final class Marker {
    private final Collection<Marker> map;
    private final LatLng position;
    private final String title;
    private final String snippet;
    private BitmapDescriptor icon;
    private boolean onMap = true;

    /** Made by GoogleMap.addMarker; map holds the markers on that map. */
    public Marker(MarkerOptions options, Collection<Marker> map) {
        this.map = map;
        position = options.getPosition();
        title = options.getTitle();
        snippet = options.getSnippet();
        icon = options.getIcon();
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = icon;
    }

    public LatLng getPosition() {
        return position;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public boolean isVisible() {
        return onMap;
    }

    public void remove() {
        onMap = false;
        map.remove(this);
    }
}
