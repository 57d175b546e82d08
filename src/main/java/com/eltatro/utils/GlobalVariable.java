/*
 * Application subclass that builds the app's shared state once per process and exposes it through
 * static fields and helpers. onCreate runs in a fixed order: it stores itself for getInstance,
 * starts Sugar ORM, creates preferences, the data store, clients and repository, records the login
 * time, schedules a repeating broadcast to NetworkReceiver and starts LocationService. It then
 * initializes counters, the data store, error codes, the last location and two sound URIs. The
 * static helpers setLastLocation, processReceiveMessages, sendRegistrationToServer and playSound
 * rely on fields set there, so they are only usable after onCreate has run.
 */
package com.eltatro.utils;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import com.orm.SugarContext;
import com.eltatro.R;
import com.eltatro.SocialClient;
import com.eltatro.connection.Connector;
import com.eltatro.connection.NetworkReceiver;
import com.eltatro.database.Query;
import com.eltatro.location.LocationService;
import com.eltatro.messaging.MessagingBus;
import com.eltatro.model.Loc;
import com.eltatro.model.MessageUtils;
import com.eltatro.party.PartyRepo;

import java.util.HashMap;
import java.util.Map;

public class GlobalVariable extends Application {

    public static boolean isKitKatOrNewer;
    public static Map<String, MessageUtils> userMessageUtilsMap;
    public static Preferences preferences;
    public static int currentapiVersion;
    public static String previousActivity;
    public static SocialClient socialClient;
    public static MessagingBus messagingBus;
    public static Connector connector;
    public static PartyRepo partyRepo;
    public static boolean hasInternetConnection;
    public static Uri notificationSound;
    public static Uri enterSound;
    private static GlobalVariable global;
    public static DataManagement dataManagement;
    public static Loc mLastLocation;
    public static long xm;

// ----------------------------------------------------------------------------

    /**
     * Global class for easy accessing of the application
     * -context and -data information
     */
    public static GlobalVariable getInstance() {
        return global;
    }

    public static Preferences getPreferences() {
        return preferences;
    }

    public static void setPreferences(final Preferences iPreferences) {
        preferences = iPreferences;
    }

    public static DataManagement getDataManagement() {
        return dataManagement;
    }

    public static void setDataManagement(DataManagement dataManagement) {
        GlobalVariable.dataManagement = dataManagement;
    }

// ----------------------------------------------------------------------------

    /**
     * Sets up the shared application state, services, the repeating network alarm
     * and the sound URIs.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // This is set first because Const reads its menu titles through getInstance(), so anything
        // that loads Const must come after this line.
        GlobalVariable.global = this;
        SugarContext.init(this);

        // Preferences is built here, before setLastLoginTimestamp below uses it.
        GlobalVariable.preferences = new Preferences(this);
        GlobalVariable.dataManagement = new DataManagement();
        socialClient = new SocialClient();
        messagingBus = new MessagingBus();
        connector = new Connector();
        partyRepo = new PartyRepo();

        userMessageUtilsMap = new HashMap<>();

        // Starts empty rather than null, so UserTubeProfileAcivity can call equals on it.
        previousActivity = "";
        currentapiVersion = Build.VERSION.SDK_INT;

        // isKitKatOrNewer is only ever set to true here; on older versions it keeps the default
        // false.
        if (currentapiVersion >= Build.VERSION_CODES.KITKAT) {
            isKitKatOrNewer = true;
        }

        preferences.setLastLoginTimestamp(NetworkReceiver.getCurrentTimeStamp());

        startAlarm();
        startService(new Intent(this, LocationService.class));

        Query.initializeCounters();
        // Runs after the DataManagement constructor has registered the instance, and fills that
        // store's null slots with empty objects.
        dataManagement.initialize();

        SocialHelper.initializeErrorCodes();
        mLastLocation = Preferences.getLastLocation();

        // Uses the android.resource scheme, followed by the package name and then the raw resource
        // id, which RingtoneManager can resolve.
        notificationSound =  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.longg);
        enterSound=  Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.enter);
    }

// ----------------------------------------------------------------------------

    /**
     * This method is for use in emulated process environments.
     * 			It will never be called on a production Android device, where processes are removed
     * 			by simply killing them; no user code (including this callback)
     * 			is executed when doing so.
     */
    @Override
    public void onTerminate() {
        super.onTerminate();
        // Pairs with SugarContext.init in onCreate.
        SugarContext.terminate();
    }

// ----------------------------------------------------------------------------

    public static void setLastLocation(double lat, double lon) {
        // Updates the shared Loc in place and then persists it, so mLastLocation must be non-null,
        // meaning Preferences.getLastLocation must have returned an object.
        mLastLocation.setLat(lat);
        mLastLocation.setLon(lon);
        preferences.setLastLocation(mLastLocation);
    }

// ----------------------------------------------------------------------------

    public static boolean processReceiveMessages(String message) {
        return messagingBus.processReceiveMessage(message);
    }


// ----------------------------------------------------------------------------

    public void startAlarm() {
        AlarmManager am = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);

        Intent mgcmintent = new Intent(getApplicationContext(), NetworkReceiver.class);
        Log.w("PUSHER","Alarm start");
        // Request code 0 with FLAG_UPDATE_CURRENT yields the same PendingIntent on each call, so
        // calling startAlarm again replaces the existing alarm instead of adding another.
        PendingIntent pi = PendingIntent.getBroadcast(getApplicationContext(),0, mgcmintent, PendingIntent.FLAG_UPDATE_CURRENT);

        // The first delivery is due at once and then about every 15 minutes; inexact timing lets
        // the system batch it, and RTC_WAKEUP wakes the device for it.
        am.setInexactRepeating(AlarmManager.RTC_WAKEUP,System.currentTimeMillis(), AlarmManager.INTERVAL_FIFTEEN_MINUTES, pi);
    }

// ----------------------------------------------------------------------------

    public static void sendRegistrationToServer(String token) {

        Log.w("GlobalVariable","sending key:" + token +" to server.");
        // The flag is stored as the string "true" and is set before the request is made, not after
        // a reply.
        preferences.setSentTokenToServer("true");
        connector.updateDeviceId(token);
    }

    public static void playSound(Uri notificationSound) {
        // Any failure, including a null Ringtone when the URI cannot be resolved, is only printed,
        // so a missing sound never interrupts the caller.
        try {
            Ringtone r = RingtoneManager.getRingtone(GlobalVariable.getInstance(), notificationSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
