package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

/*
 * Stand-in for Google Play services (maps) for this project: converts between map and screen
 * coordinates with the Web Mercator projection of the real map (a world 256 dp wide at zoom 0,
 * twice as wide per zoom level), the camera target at the centre of the map area. Bearing and
 * tilt are not drawn, so they are left out.
 */
public class Projection {
    private static final double MAX_LATITUDE = 85.05112878;

    private final double worldSize;
    private final double targetX;
    private final double targetY;
    private final int centerX;
    private final int centerY;

    Projection(CameraPosition camera, float density, int centerX, int centerY) {
        worldSize = 256 * density * Math.pow(2, camera.zoom);
        targetX = worldX(camera.target);
        targetY = worldY(camera.target);
        this.centerX = centerX;
        this.centerY = centerY;
    }

    public Point toScreenLocation(LatLng location) {
        return new Point((int) Math.round(centerX + worldX(location) - targetX),
                (int) Math.round(centerY + worldY(location) - targetY));
    }

    public LatLng fromScreenLocation(Point point) {
        double x = (point.x - centerX + targetX) / worldSize;
        double y = (point.y - centerY + targetY) / worldSize;
        double longitude = x * 360 - 180;
        double latitude = Math.toDegrees(2 * Math.atan(Math.exp((0.5 - y) * 2 * Math.PI)) - Math.PI / 2);
        return new LatLng(latitude, longitude);
    }

    private double worldX(LatLng location) {
        return (location.longitude + 180) / 360 * worldSize;
    }

    private double worldY(LatLng location) {
        double latitude = Math.max(-MAX_LATITUDE, Math.min(MAX_LATITUDE, location.latitude));
        double sin = Math.sin(Math.toRadians(latitude));
        return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * worldSize;
    }
}
