package com.google.android.gms.maps;

import android.view.View;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/*
 * Stand-in for Google Play services (maps) for this project. Nothing is drawn: the map keeps the
 * markers, the camera, the style and the listeners it is given, moves the camera at once where the
 * real map animates, and projects through the camera onto its plain map area. As no renderer
 * turns touches into clicks, clickMarker and clickMap hand a click to the stored listeners.
 */
public class GoogleMap {
    private final View mapArea;
    private final List<Marker> markers = new ArrayList<Marker>();
    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2, 0, 0);
    private MapStyleOptions style;
    private OnMarkerClickListener markerClickListener;
    private OnInfoWindowClickListener infoWindowClickListener;
    private OnMapClickListener mapClickListener;
    private int paddingLeft;
    private int paddingTop;
    private int paddingRight;
    private int paddingBottom;

    GoogleMap(View mapArea) {
        this.mapArea = mapArea;
    }

    /** The plain map area has no look to change; the style is kept. */
    public boolean setMapStyle(MapStyleOptions style) {
        this.style = style;
        return true;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
        infoWindowClickListener = listener;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        paddingLeft = left;
        paddingTop = top;
        paddingRight = right;
        paddingBottom = bottom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void animateCamera(CameraUpdate update, CancelableCallback callback) {
        camera = update.applyTo(camera);
        if (callback != null) {
            callback.onFinish();
        }
    }

    public void animateCamera(CameraUpdate update, int durationMs, CancelableCallback callback) {
        animateCamera(update, callback);
    }

    public CameraPosition getCameraPosition() {
        return camera;
    }

    /** Projects through the current camera onto the map area inside the padding. */
    public Projection getProjection() {
        float density = mapArea.getResources().getDisplayMetrics().density;
        int centerX = paddingLeft + (mapArea.getWidth() - paddingLeft - paddingRight) / 2;
        int centerY = paddingTop + (mapArea.getHeight() - paddingTop - paddingBottom) / 2;
        return new Projection(camera, density, centerX, centerY);
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        for (Marker marker : new ArrayList<Marker>(markers)) {
            marker.remove();
        }
    }

    /** The markers on the map, oldest first. */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<Marker>(markers));
    }

    /**
     * A click on a marker, as the renderer reports a tap on it: the marker-click listener gets it.
     * Returns whether the listener consumed the click.
     */
    public boolean clickMarker(Marker marker) {
        if (!markers.contains(marker)) {
            throw new IllegalArgumentException("The marker is not on this map");
        }
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** A click on the map at point, as the renderer reports a tap away from the markers. */
    public void clickMap(LatLng point) {
        if (mapClickListener != null) {
            mapClickListener.onMapClick(point);
        }
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnInfoWindowClickListener {
        void onInfoWindowClick(Marker marker);
    }

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface CancelableCallback {
        void onFinish();

        void onCancel();
    }
}
