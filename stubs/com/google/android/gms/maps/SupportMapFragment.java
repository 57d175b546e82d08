package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for Google Play services (maps) for this project. Instead of Google's map renderer and
 * tiles, the fragment's view is a plain light-coloured map area, and its GoogleMap keeps the
 * markers, camera and listeners it is given. getMapAsync delivers the GoogleMap on the main looper
 * once the view exists.
 */
public class SupportMapFragment extends Fragment {
    private static final int MAP_AREA_COLOR = 0xFFECE8DF;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> waitingCallbacks = new ArrayList<OnMapReadyCallback>();
    private GoogleMap map;

    private final Runnable deliverMap = new Runnable() {
        @Override
        public void run() {
            while (map != null && !waitingCallbacks.isEmpty()) {
                waitingCallbacks.remove(0).onMapReady(map);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mapArea = new View(inflater.getContext());
        mapArea.setBackgroundColor(MAP_AREA_COLOR);
        map = new GoogleMap(mapArea);
        mainHandler.post(deliverMap);
        return mapArea;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mainHandler.removeCallbacks(deliverMap);
        map = null;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        waitingCallbacks.add(callback);
        if (map != null) {
            mainHandler.post(deliverMap);
        }
    }
}
