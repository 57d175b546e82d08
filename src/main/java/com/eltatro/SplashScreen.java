/*
 * Launch screen that shows a ripple animation, connects a Google Play services location client
 * and, on each resume, checks whether the device location settings satisfy a high-accuracy
 * request. When they do and a location permission is held, it signs in with the email and password
 * stored in preferences, or opens StartingActivity if either is empty. A successful sign-in stores
 * the session and user id, sends the GCM token when needed, and opens MapActivity; a rejected or
 * unparsable response opens SignInActivity. If the settings need changing, the system dialog's
 * answer returns through onActivityResult, which either continues or repeats the check.
 */
package com.eltatro;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.Location;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStates;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.eltatro.connection.CallBack;
import com.eltatro.database.Query;
import com.eltatro.location.MapActivity;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.JsonHelper;
import com.eltatro.utils.Preferences;
import com.eltatro.utils.SocialHelper;
import com.skyfishjy.library.RippleBackground;

import org.json.JSONObject;

public class SplashScreen extends SocialClient implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, LocationListener {
    /**
     * Points at the live splash instance and is cleared in onDestroy, so it does not outlive the
     * activity.
     */
    private static SplashScreen sInstance;
    private final static String TAG = "SplashScreen";
    /**
     * Shadows the inherited public preferences field; onCreate assigns it the same
     * GlobalVariable.preferences object.
     */
    private Preferences preferences;
    public GoogleApiClient mGoogleApiClient;
    public Location mLastLocation;
    public LocationSettingsRequest.Builder builder;

    public final int REQUEST_LOCATION = 200;
    public final int REQUEST_CHECK_SETTINGS = 300;
    public LocationRequest mLocationRequest;
    /**
     * Shadows SocialClient.result; sendLocation writes this field.
     */
    public PendingResult<LocationSettingsResult> result;
    private boolean mRequestingLocationUpdates = false;
    /**
     * Single-use flag: set in onActivityResult and cleared by the next onResume.
     */
    private boolean settingsAnswered = false;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        getSupportActionBar().hide();

        sInstance = this;
        preferences = GlobalVariable.preferences;
        final RippleBackground rippleBackground = (RippleBackground) findViewById(R.id.content);
        rippleBackground.startRippleAnimation();
        // Builds and connects the client here. The onResume that follows calls this again, and
        // then only the request and builder are rebuilt, because the client already exists.
        initializeLocationSettings();
    }

    /**
     * Built on the application instance from GlobalVariable, while connection callbacks still go
     * to this activity.
     */
    public synchronized void buildGoogleApiClient() {
        mGoogleApiClient = new GoogleApiClient.Builder(GlobalVariable.getInstance())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(LocationServices.API)
                .build();
    }

    /**
     * Asks for updates every 10 s, at most every 5 s, at high accuracy. setAlwaysShow(true) makes
     * the settings dialog appear without a "never" choice.
     */
    protected void createLocationRequestAndBuilder() {
        mLocationRequest = new LocationRequest();
        mLocationRequest.setInterval(10000);
        mLocationRequest.setFastestInterval(5000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        builder = new LocationSettingsRequest.Builder();
        builder.setAlwaysShow(true);
        builder.addLocationRequest(mLocationRequest);
    }

    /**
     * Location fixes delivered to this listener are ignored.
     */
    @Override
    public void onLocationChanged(Location location) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Log.w(TAG, "Connection failed: ConnectionResult.getErrorCode() = " + result.getErrorCode());
    }

    @Override
    public void onConnected(Bundle bundle) {
        Log.w(TAG, "Location Connected");
    }

    public void sendLocation() {
        // Precondition: builder comes from createLocationRequestAndBuilder, which
        // initializeLocationSettings runs before onResume calls this. The answer arrives
        // asynchronously in the callback below.
        result = LocationServices.SettingsApi.checkLocationSettings(mGoogleApiClient, builder.build());

        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(@NonNull LocationSettingsResult result) {

                final Status status = result.getStatus();
                final LocationSettingsStates state = result.getLocationSettingsStates();
                switch (status.getStatusCode()) {
                    // Either location permission is enough to continue. If neither is held, both
                    // are requested; onRequestPermissionsResult only logs the answer, so sign-in
                    // is reached when a later check succeeds with the permission in place.
                    case LocationSettingsStatusCodes.SUCCESS:
                        if (ActivityCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                                || ActivityCompat.checkSelfPermission(SplashScreen.this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
                            Log.w("getLocation", "SUCCESS");
                            processNextAction();
                        } else {
                            ActivityCompat.requestPermissions(SplashScreen.this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                            Log.w("getLocation", "SUCCESS if");
                        }
                        break;
                    // Shows the system dialog for changing settings; its outcome arrives in
                    // onActivityResult under REQUEST_CHECK_SETTINGS. A SendIntentException is
                    // swallowed, and the screen stays as it is.
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        Log.w("getLocation", "RESOLUTION_REQUIRED");
                        try {
                            status.startResolutionForResult(SplashScreen.this, REQUEST_CHECK_SETTINGS);
                        } catch (IntentSender.SendIntentException th) {
                        }
                        break;
                    // No dialog can fix the settings, so the flow stops here until the next resume
                    // runs the check again.
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        Log.w("getLocation", "SETTINGS_CHANGE_UNAVAILABLE");
                        break;
                }
            }
        });
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                // Set before examining the result code, so the resume after this dialog skips its
                // own check whichever button was pressed.
                settingsAnswered = true;
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.w("onActivityResult", "RESULT_OK");
                        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                                && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION}, REQUEST_LOCATION);
                        } else {
                            Log.w("RESULT_OK else", "RESULT_OK else");
                            processNextAction();
                        }
                        break;
                    // Declining shows a toast and runs the check again at once, which shows the
                    // dialog again while the settings still fall short.
                    case Activity.RESULT_CANCELED:
                        Log.w("onActivityResult", "RESULT_CANCELED");
                        Toast.makeText(SplashScreen.this, getString(R.string.open_location), Toast.LENGTH_LONG).show();
                        sendLocation();
                        break;
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        switch (requestCode) {
            case REQUEST_LOCATION: {
                // Only the first result is examined, and the requested order puts coarse location
                // first. An empty array, such as from a cancelled request, counts as denied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.w("Permision Given", "Permision Given");
                } else {
                    Log.w("Permision denied", "Permision denied");
                }
            }
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        // Reconnects immediately after any suspension, whatever the cause code.
        mGoogleApiClient.connect();
    }

    /**
     * Both stored credentials must be non-empty to attempt sign-in. The server's answer comes back
     * through LoginClbck into processLogin.
     */
    private void processNextAction() {
        if (!preferences.getUserEmail().isEmpty() && !preferences.getUserPassword().isEmpty()) {
            conn.signIn(preferences.getUserEmail(), preferences.getUserPassword(), LoginClbck);

        } else {
            startActivity(new Intent(SplashScreen.this, StartingActivity.class));
        }
    }

    /**
     * onProgress and onCancel do nothing, so a cancelled sign-in leaves the splash screen showing.
     */
    final CallBack LoginClbck = new CallBack() {
        public void onResult(String data) {
            processLogin(data);
        }

        public void onProgress() {

        }

        public void onCancel() {

        }
    };

    /**
     * An error response and any exception while parsing or reading sessionId or userId both lead
     * to SignInActivity. checkForGcmToken runs before setUserId so that it can still compare the
     * previously stored id with the new one.
     */
    private void processLogin(String data) {
        if (!SocialHelper.isErrorResponse(data)) {
            try {
                JSONObject obj = JsonHelper.jObjectFromString(data);
                preferences.setUserSession(obj.getString("sessionId"));
                checkForGcmToken(obj);
                preferences.setUserId(obj.getString("userId"));

                Intent intent = new Intent(SplashScreen.this, MapActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                intent.setAction("Refresh");
                startActivity(intent);

            } catch (Exception e) {
                e.printStackTrace();
                Intent myIntent = new Intent(SplashScreen.this, SignInActivity.class);
                startActivity(myIntent);
            }
        } else {

            Intent myIntent = new Intent(SplashScreen.this, SignInActivity.class);
            startActivity(myIntent);

        }
    }

    public void checkForGcmToken(JSONObject obj) {
        try {
            // A stored id that differs from the response means another user signed in. Example:
            // stored "a", response "b", so notifications are deleted, the username is cleared and
            // the token is sent for the new user.
            if (preferences.getUserId() != null && !preferences.getUserId().isEmpty() &&
                    //and only if login with other user send this
                    !preferences.getUserId().equals(obj.getString("userId"))) {
                Log.w("checkForGcmToken", "LOGIN WITH OTHER USER");
                preferences.setUserId(obj.getString("userId"));
                Query.deleteAllnotifications();
                preferences.setUserUsername("");
                GlobalVariable.sendRegistrationToServer(preferences.getGcmToken());
            } else if (!preferences.getSentTokenToServer().equals("false") &&
                    preferences.getSentTokenToServer() != null &&
                    !preferences.getSentTokenToServer().isEmpty()) {
                //even if you sent the token
                if (sendGcmTokenForFirstTime) {
                    Log.w("checkForGcmToken", "SENDING TOKEN TO SERVER FOR FIRST TIME");
                    sendGcmTokenForFirstTime = false;
                    preferences.setUserId(obj.getString("userId"));
                    GlobalVariable.sendRegistrationToServer(preferences.getGcmToken());
                }
            } else {
                // token not sent to the server yet
                Log.w("checkForGcmToken", "NO TOKEN SEND TO SERVER");
                // Value "false" or empty: the token is sent on every login that reaches this
                // branch.
                preferences.setUserId(obj.getString("userId"));
                GlobalVariable.sendRegistrationToServer(preferences.getGcmToken());

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected void onResume() {
        super.onResume();
        // Repeated on every resume, so coming back from the permission dialog re-runs the check.
        // The settings dialog's answer is handled in onActivityResult, so the resume after it skips it.
        initializeLocationSettings();
        if (settingsAnswered) {
            settingsAnswered = false;
        } else {
            sendLocation();
        }
    }

    public void onPause() {
        super.onPause();
        // Disconnects while paused; the next onResume reconnects through
        // initializeLocationSettings.
        if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sInstance = null;
    }

    /**
     * The client is built only once and connected only when it is not already connected, but the
     * request and builder are recreated on every call, so sendLocation always gets a fresh
     * builder.
     */
    public void initializeLocationSettings() {
        if (mGoogleApiClient == null) {
            buildGoogleApiClient();
        }
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.connect();
        }
        createLocationRequestAndBuilder();
    }
}
