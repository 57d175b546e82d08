/*
 * Runs in the background as a sticky service that samples the device position every 30 minutes for
 * a 30 second window. A Timer fires first after 5 ms and then once per period, and its task posts
 * onto mHandler so that listener registration and the delayed stop both run on the handler's
 * thread. Both the GPS and network listeners write into the single shared mLastLocation, and when
 * the window closes the last fix is saved to GlobalVariable and, if a session exists, sent through
 * the connector. onDestroy undoes the timer, the pending posts and the registrations.
 */
package com.eltatro.location;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.eltatro.model.Loc;
import com.eltatro.utils.GlobalVariable;

import java.util.Timer;
import java.util.TimerTask;

public class LocationService extends Service {
	
    private static final String TAG = "LOCATION SERVICE";
    /**
     * Minimum movement of 1 metre between updates, paired with the 1000 ms minimum interval in the
     * requests below.
     */
    private static final float LOCATION_DISTANCE = 1;
    
    private static final int LOCATION_INTERVAL = 1000;

    /**
     * Shared by both listeners and kept between windows, so a window that gets no new fix sends
     * the previous fix again.
     */
    Location mLastLocation;
    
    private LocationManager mLocationManager = null;
    /**
     * Created with the service, which Android constructs on the main thread, so posts made from
     * the Timer thread run on the main looper.
     */
    private Handler mHandler = new Handler();
    private Timer mTimer = null;
    long notify_interval = (1000 *60 )*30; // 30 minutes

    LocationListener[] mLocationListeners = new LocationListener[] {
            new LocationListener(LocationManager.GPS_PROVIDER),
            new LocationListener(LocationManager.NETWORK_PROVIDER)
    };
	
    public void toast(final String msg) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
            }
        });
    }
	
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.w(TAG, "onStartCommand");
        super.onStartCommand(intent, flags, startId);
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // onCreate again and restarts the timer.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        Log.w(TAG, "onCreate");
        initializeLocationManager();
        
        mTimer = new Timer();    
        // First run after 5 ms, then every notify_interval ms, on the Timer's own thread.
        mTimer.schedule(new TimerTaskToGetLocation(), 5, notify_interval);
    }
    
    private void startLocationUpdatesForSomeTime() {
            // Each request has its own try, so a missing GPS provider still leaves the network
            // request; the stop is scheduled either way.
            try {
                mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                        mLocationListeners[0]);
           } catch (java.lang.SecurityException ex) {
                Log.w(TAG, "fail to request location update, ignore", ex);
           } catch (IllegalArgumentException ex) {
            	Log.w(TAG, "gps provider does not exist, " + ex.getMessage());
           }
            try {
                mLocationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, LOCATION_INTERVAL, LOCATION_DISTANCE,
                        mLocationListeners[1]);
           } catch (java.lang.SecurityException ex) {
                Log.w(TAG, "fail to request location update, ignore", ex);
           } catch (IllegalArgumentException ex) {
            	Log.w(TAG, "network provider does not exist, " + ex.getMessage());
           }

    	// Posted on mHandler, so that onDestroy can remove the pending stop.
	        mHandler.postDelayed(new Runnable() {
	 
	            public void run() {
	            	Log.w(TAG, "STOPPING UPDATES");
	                mLocationManager.removeUpdates(mLocationListeners[0]);
	                mLocationManager.removeUpdates(mLocationListeners[1]);
	                // Nothing is stored or sent until a first fix has come (a fix has a time).
	                if (mLastLocation.getTime() != 0) {
	                    Loc loc = new Loc(mLastLocation.getLongitude(), mLastLocation.getLatitude());
	                    updateLoc(loc);
	                }
	            }
	 
	        }, 30000L);
    }
    
    @Override
    public void onDestroy() {
        Log.w(TAG, "onDestroy");
        super.onDestroy();
        // Cancelling the timer and clearing every pending post on mHandler keeps both a queued
        // start and a delayed stop from running after the service is gone.
        mTimer.cancel();
        mHandler.removeCallbacksAndMessages(null);
        if (mLocationManager != null) {
            for (int i = 0; i < mLocationListeners.length; i++) {
                try {
                    mLocationManager.removeUpdates(mLocationListeners[i]);
                } catch (Exception ex) {
                    Log.w(TAG, "fail to remove location listners, ignore", ex);
                }
            }
        }
    }

    private void initializeLocationManager() {
        Log.w(TAG, "initializeLocationManager");
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        }
    }
    
    private class TimerTaskToGetLocation extends TimerTask{

        @Override
        public void run() {

           mHandler.post(new Runnable() {
                @Override
                public void run() { 
                    startLocationUpdatesForSomeTime();
                }
            });

        }
    }

    private void updateLoc(Loc loc){
		// The global store takes latitude first, while the connector call below takes longitude
		// first.
		GlobalVariable.setLastLocation(loc.getLat(), loc.getLon());
		
		// Only sent to the server when a non-empty user session is stored; the global copy is
		// updated either way.
		if (GlobalVariable.preferences.getUserSession().isEmpty() == false){
			GlobalVariable.connector.updateLoc(loc.getLon(), loc.getLat());
		}
	}
    
    private class LocationListener implements android.location.LocationListener {
    	
    	public LocationListener(String provider) {
            Log.w(TAG, "LocationListener " + provider);
            // Each construction replaces the shared field, so with the array order the network
            // listener's blank Location is the one left, with time 0 until a fix arrives.
            mLastLocation = new Location(provider);
    	}
    	
    	@Override
    	public void onLocationChanged(Location location) {
    		Log.w(TAG, "onLocationChanged: " + location);
    		// Copies the fix into the shared object rather than keeping the reference, so
    		// whichever provider reported last wins.
    		mLastLocation.set(location);
    		mLastLocation.setLongitude(location.getLongitude());
    		mLastLocation.setLatitude(location.getLatitude());
    	}
    	
    	@Override
    	public void onProviderDisabled(String provider) {
    		Log.w(TAG, "onProviderDisabled: " + provider);
    	}
    	
    	@Override
    	public void onProviderEnabled(String provider) {
    		Log.w(TAG, "onProviderEnabled: " + provider);
    	}
    	@Override
    	public void onStatusChanged(String provider, int status, Bundle extras) {
    		Log.w(TAG, "onStatusChanged: " + provider);
    	}
    }

	@Override
	public IBinder onBind(Intent arg0) {

		// Returning null makes this a start-only service; clients cannot bind to it.
		return null;
	}

}
