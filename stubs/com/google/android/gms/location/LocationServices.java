package com.google.android.gms.location;

import com.google.android.gms.common.api.Api;

/*
 * Stand-in for Google Play services (location) for this project: the entry points of the location
 * APIs. Instead of Google's fused location provider they use Android's LocationManager.
 */
public class LocationServices {
    public static final Api API = new Api("LocationServices.API");

    public static final SettingsApi SettingsApi = new SettingsApi();

    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();

    private LocationServices() {
    }
}
