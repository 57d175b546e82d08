package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services (common API) for this project: names an API added to a
 * GoogleApiClient. Here the only one is LocationServices.API, which Android's LocationManager
 * serves.
 */
public final class Api {
    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
