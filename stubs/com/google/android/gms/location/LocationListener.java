package com.google.android.gms.location;

import android.location.Location;

/*
 * Stand-in for Google Play services (location) for this project: receives the locations that
 * FusedLocationApi hands on from Android's LocationManager.
 */
public interface LocationListener {
    void onLocationChanged(Location location);
}
