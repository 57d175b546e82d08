package com.google.android.gms.maps;

/*
 * Stand-in for Google Play services (maps) for this project: receives the GoogleMap that
 * SupportMapFragment delivers once its map area exists.
 */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
