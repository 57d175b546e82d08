package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

/*
 * Stand-in for Google Play services (common) for this project: the outcome of a failed
 * GoogleApiClient connection. There is no Play services app whose dialogs could fix a failure, so a
 * result never has a resolution.
 */
public class ConnectionResult {
    /** The location service of the device is missing. */
    public static final int API_UNAVAILABLE = 16;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return false;
    }

    /** Like the real method for a result without a resolution, this does nothing. */
    public void startResolutionForResult(Activity activity, int requestCode)
            throws IntentSender.SendIntentException {
    }
}
