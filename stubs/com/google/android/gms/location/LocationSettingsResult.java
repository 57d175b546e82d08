package com.google.android.gms.location;

import com.google.android.gms.common.api.Status;

/*
 * Stand-in for Google Play services (location settings) for this project: the answer of
 * SettingsApi, made from Android's LocationManager providers.
 */
public class LocationSettingsResult {
    private final Status status;
    private final LocationSettingsStates states;

    LocationSettingsResult(Status status, LocationSettingsStates states) {
        this.status = status;
        this.states = states;
    }

    public Status getStatus() {
        return status;
    }

    public LocationSettingsStates getLocationSettingsStates() {
        return states;
    }
}
