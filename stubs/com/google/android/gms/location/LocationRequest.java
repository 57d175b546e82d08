package com.google.android.gms.location;

/*
 * Stand-in for Google Play services (location) for this project: what a caller asks of location
 * updates. FusedLocationApi uses the interval as LocationManager's minimum time between updates
 * and always listens to GPS and network.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;

    private long interval = 3600000L;
    private long fastestInterval;
    private int priority;

    public LocationRequest setInterval(long millis) {
        interval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        fastestInterval = millis;
        return this;
    }

    public LocationRequest setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public long getInterval() {
        return interval;
    }
}
