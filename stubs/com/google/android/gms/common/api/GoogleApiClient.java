package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;

import java.util.ArrayList;
import java.util.List;

/*
 * Stand-in for Google Play services (common API client) for this project. There is no Play services
 * app to bind to: the location APIs hand their work to Android's LocationManager through the
 * context this client was built with. connect() marks the client connected and reports
 * onConnected on the main looper, as the real client does asynchronously; it reports
 * onConnectionFailed instead when the device has no location service.
 */
public class GoogleApiClient {
    private final Context context;
    private final List<ConnectionCallbacks> connectionCallbacks;
    private final List<OnConnectionFailedListener> failedListeners;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private final Runnable reportConnected = new Runnable() {
        @Override
        public void run() {
            for (ConnectionCallbacks callbacks : new ArrayList<ConnectionCallbacks>(connectionCallbacks)) {
                callbacks.onConnected(null);
            }
        }
    };

    private final Runnable reportFailed = new Runnable() {
        @Override
        public void run() {
            for (OnConnectionFailedListener listener : new ArrayList<OnConnectionFailedListener>(failedListeners)) {
                listener.onConnectionFailed(new ConnectionResult(ConnectionResult.API_UNAVAILABLE));
            }
        }
    };

    private GoogleApiClient(Builder builder) {
        context = builder.context;
        connectionCallbacks = builder.connectionCallbacks;
        failedListeners = builder.failedListeners;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected) {
            return;
        }
        if (context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE) == null) {
            mainHandler.post(reportFailed);
            return;
        }
        connected = true;
        mainHandler.post(reportConnected);
    }

    /** A report of connect() that has not run yet is dropped. */
    public void disconnect() {
        connected = false;
        mainHandler.removeCallbacks(reportConnected);
        mainHandler.removeCallbacks(reportFailed);
    }

    public boolean isConnected() {
        return connected;
    }

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(ConnectionResult result);
    }

    public static final class Builder {
        private final Context context;
        private final List<ConnectionCallbacks> connectionCallbacks = new ArrayList<ConnectionCallbacks>();
        private final List<OnConnectionFailedListener> failedListeners = new ArrayList<OnConnectionFailedListener>();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            connectionCallbacks.add(callbacks);
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            failedListeners.add(listener);
            return this;
        }

        /** The only API is location, which needs nothing set up. */
        public Builder addApi(Api api) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(this);
        }
    }
}
