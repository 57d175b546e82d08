/*
 * Robolectric tests for the settings menu, the settings screen and LocationService, run against
 * the in-process StubBackend held in the inherited backend field, with helpers from AppTest for
 * signing in, posting to the server and polling. Account deletion is checked through the backend's
 * own HTTP answers. The stored location is checked differently: it is read straight out of the
 * backend's private users map by reflection, because no call returns it. The location test starts
 * the service three times in a row, and the preferences and backend state carry over, so each
 * later phase asserts against values left by the earlier ones.
 */
package com.eltatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import backend.StubBackend;

import com.eltatro.location.LocationService;
import com.eltatro.poi.MyMapProfileActivity;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.Preferences;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The settings menu, the settings and the background location. */
public class SettingsTest extends AppTest {

    private static Intent next(android.app.Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void settingsMenuOpensScreensAndDeletesTheAccount() throws Exception {
        // Below, me[0] is used as the session token (passed to post) and me[1] as the user id.
        final String[] me = signedIn("me@example.com", "Me Myself", "secret1");
        // A second account is needed because after the deletion me's own session is gone, so only
        // another user's session can still ask whether me exists.
        String[] other = newUser("other@example.com", "Other One", "pw1234", true);
        GlobalVariable.preferences.setUserUsername("Me Myself");
        SettingsMenuActivity menu = Robolectric.buildActivity(SettingsMenuActivity.class).setup().get();
        assertEquals("Me Myself", ((TextView) menu.findViewById(R.id.usernameTxt)).getText().toString());

        // Each click is checked by popping exactly one started Intent, so the order of the clicks
        // and the pops must match.
        menu.findViewById(R.id.mapMenuSettingsBtn).performClick();
        assertEquals(SettingsActivity.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.mapMenuMyProfile).performClick();
        assertEquals(MyMapProfileActivity.class.getName(), next(menu).getComponent().getClassName());
        menu.findViewById(R.id.mapMenuTermsBtn).performClick();
        Intent terms = next(menu);
        assertEquals(Intent.ACTION_VIEW, terms.getAction());
        // startsWith("http") accepts both http and https links for the external terms page.
        assertTrue(terms.getData().getScheme().startsWith("http"));

        // "No" keeps the account.
        menu.findViewById(R.id.deleteUsr).performClick();
        // The dialog's button handlers may post work to the main looper, so the looper is idled
        // before asserting.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next(menu));
        // "Yes" deletes it on the server, clears the session and opens the starting screen.
        menu.findViewById(R.id.deleteUsr).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(StartingActivity.class.getName(), next(menu).getComponent().getClassName());
        // The session may be cleared only after the server answer arrives, so this polls instead
        // of asserting at once.
        waitFor(() -> GlobalVariable.preferences.getUserSession().isEmpty());
        // StubBackend's getUsers silently skips ids it does not know, so a deleted user shows up
        // as an empty list rather than an error.
        assertEquals(0, post("/user/getUsers", other[0], "{\"users\":[\"" + me[1] + "\"]}")
                .getJSONArray("users").length());
        // The old token now answers session_expired, because deleting a user drops every session
        // mapped to that user.
        assertEquals("session_expired", post("/user/getUsers", me[0], "{\"users\":[]}").getString("errorMessage"));
    }

    @Test
    public void disableNotificationsIsStoredAsOneOrZero() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox box = settings.findViewById(R.id.disableNotificationscheckBox);
        assertFalse(box.isChecked());
        box.performClick();
        assertEquals("1", GlobalVariable.preferences.getSettingsDisableNotifications());
        // A freshly built activity must read the stored "1" back into its checkbox, which shows
        // the value is persisted and not just held by the first screen.
        assertTrue(Robolectric.buildActivity(SettingsActivity.class).setup().get().disableNotifications.isChecked());
        box.performClick();
        assertEquals("0", GlobalVariable.preferences.getSettingsDisableNotifications());
    }

    @Test
    public void locationServiceStoresTheLastFixAndSendsItWhileSignedIn() throws Exception {
        String[] me = signedIn("me@example.com", "Me Myself", "secret1");
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        final ShadowLocationManager location = shadowOf(manager);
        location.setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // create() only runs onCreate; the listening itself is started by the service's timer,
        // which listenFor30Seconds waits for.
        Robolectric.buildService(LocationService.class).create();
        listenFor30Seconds(location, LocationManager.GPS_PROVIDER, 52.52, 13.405);
        assertEquals(52.52, Preferences.getLastLocation().getLat(), 1e-9);
        assertEquals(13.405, Preferences.getLastLocation().getLon(), 1e-9);
        final String id = me[1];
        // The fix reaches the server asynchronously, so this polls until the backend has a loc for
        // the user.
        waitFor(() -> serverLoc(id) != null);
        assertEquals(52.52, serverLoc(id).getDouble("lat"), 1e-9);
        assertEquals(13.405, serverLoc(id).getDouble("lon"), 1e-9);

        // Without a session the fix is stored but not sent.
        GlobalVariable.preferences.setUserSession("");
        Robolectric.buildService(LocationService.class).create();
        listenFor30Seconds(location, LocationManager.NETWORK_PROVIDER, 40.4, -3.7);
        assertEquals(40.4, Preferences.getLastLocation().getLat(), 1e-9);
        // settle gives any stray upload time to land, so the unchanged 52.52 on the server proves
        // nothing was sent.
        settle();
        assertEquals(52.52, serverLoc(id).getDouble("lat"), 1e-9);
        assertEquals(0, ShadowToast.shownToastCount()); // nothing sent: no session_expired answer, no re-login
        assertEquals("", GlobalVariable.preferences.getUserSession());

        // No fix in the window (indoors): nothing is stored or sent.
        GlobalVariable.preferences.setUserSession(me[0]);
        Robolectric.buildService(LocationService.class).create();
        // A null provider means no fix is simulated, modelling a window with no position.
        listenFor30Seconds(location, null, 0, 0);
        settle();
        // 40.4 is still the value stored by the second phase, so the empty window overwrote
        // nothing.
        assertEquals(40.4, Preferences.getLastLocation().getLat(), 1e-9);
        assertEquals(52.52, serverLoc(id).getDouble("lat"), 1e-9);
    }

    /** The Timer's first run (5 ms) asks both providers for updates; a fix comes (none without a provider); 30 s later the updates stop. */
    private static void listenFor30Seconds(final ShadowLocationManager location, String provider, double lat, double lon)
            throws Exception {
        // Waiting for exactly one listener per provider works because the previous run ended with
        // none (checked at the end of this method), so any listener now belongs to the new
        // service.
        waitFor(() -> location.getLocationUpdateListeners(LocationManager.GPS_PROVIDER).size() == 1
                && location.getLocationUpdateListeners(LocationManager.NETWORK_PROVIDER).size() == 1);
        if (provider != null) {
            Location fix = new Location(provider);
            fix.setLatitude(lat);
            fix.setLongitude(lon);
            fix.setTime(System.currentTimeMillis());
            location.simulateLocation(fix);
        }
        // Advancing the main looper clock by 30 s lets the service's stop step run, after which no
        // provider may have a listener left.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(location.getLocationUpdateListeners().isEmpty());
    }

    /** The user's location as the backend stored it (StubBackend keeps it in memory and serves it to no call). */
    private static JSONObject serverLoc(String userId) throws Exception {
        // User and its loc field are package-private in StubBackend, so they are reached by
        // reflection.
        Field users = StubBackend.class.getDeclaredField("users");
        users.setAccessible(true);
        // The handler threads change the maps while holding the backend's own monitor, so locking
        // the same object gives a consistent read.
        synchronized (backend) {
            Object user = ((Map<?, ?>) users.get(backend)).get(userId);
            Field loc = user.getClass().getDeclaredField("loc");
            loc.setAccessible(true);
            Object value = loc.get(user);
            return value == null ? null : new JSONObject(value.toString());
        }
    }
}
