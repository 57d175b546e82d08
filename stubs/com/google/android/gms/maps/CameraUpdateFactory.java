package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/*
 * Stand-in for Google Play services (maps) for this project: makes the camera moves that the
 * stand-in GoogleMap applies to its stored camera.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {
    }

    public static CameraUpdate newCameraPosition(CameraPosition position) {
        return new CameraUpdate(position, null);
    }

    public static CameraUpdate newLatLng(LatLng target) {
        return new CameraUpdate(null, target);
    }
}
