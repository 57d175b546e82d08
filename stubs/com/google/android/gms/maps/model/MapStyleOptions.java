package com.google.android.gms.maps.model;

import android.content.Context;
import android.content.res.Resources;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/*
 * Stand-in for Google Play services (maps) for this project: a map style as JSON text, read from a
 * raw resource. The stand-in map keeps it but draws nothing with it.
 */
public final class MapStyleOptions {
    private final String json;

    public MapStyleOptions(String json) {
        this.json = json;
    }

    public static MapStyleOptions loadRawResourceStyle(Context context, int resourceId) {
        InputStream in = context.getResources().openRawResource(resourceId);
        try {
            try {
                ByteArrayOutputStream text = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    text.write(buffer, 0, n);
                }
                return new MapStyleOptions(text.toString("UTF-8"));
            } finally {
                in.close();
            }
        } catch (IOException e) {
            throw new Resources.NotFoundException("Cannot read style resource " + resourceId + ": " + e);
        }
    }
}
