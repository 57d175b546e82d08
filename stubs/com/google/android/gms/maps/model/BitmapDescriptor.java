package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/*
 * Stand-in for Google Play services (maps) for this project: a marker image, kept as the drawable
 * resource id or the bitmap it was made from.
 */
public final class BitmapDescriptor {
    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
