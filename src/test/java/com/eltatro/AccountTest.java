/*
 * Drives the sign-in screens in Robolectric against a backend reached through AppTest's helpers,
 * checking both the screens' navigation and what the backend saw. Each test builds an activity and
 * clicks or fills its views. It then waits for the next started intent, a toast, or a changed
 * session in GlobalVariable.preferences. Before every test, System.out is teed into requestLog so
 * that requested can tell which backend paths were called. After the test, restore puts System.out
 * back and clears the Facebook account properties set by facebookSignsUpThenSignsIn.
 */
package com.eltatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.view.KeyEvent;
import android.widget.EditText;

import com.eltatro.connection.NetworkReceiver;
import com.eltatro.location.MapActivity;
import com.eltatro.utils.GlobalVariable;
import com.eltatro.utils.Preferences;
import com.eltatro.utils.SocialHelper;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Start and auto sign-in, starting screen, Facebook, sign up, sign in, background re-login. */
public class AccountTest extends AppTest {

    private static final String EMAIL = "anna@example.com", PW = "secret123";

    /**
     * The tee's write can run on whichever thread prints, so every write, read and reset of this
     * stream locks on it.
     */
    private final ByteArrayOutputStream requestLog = new ByteArrayOutputStream();
    private PrintStream stdout;

    /** Tees System.out, where the backend logs each request's path. */
    @Before
    public void recordRequests() {
        stdout = System.out;
        // The auto-flushing PrintStream copies each byte to the real stdout as well, so output
        // still shows while it is recorded.
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                stdout.write(b);
                synchronized (requestLog) {
                    requestLog.write(b);
                }
            }
        }, true));
    }

    @After
    public void restore() {
        System.setOut(stdout);
        // Cleared after every test so that the Facebook account set by one test does not reach the
        // next.
        System.clearProperty("facebook.account.id");
        System.clearProperty("facebook.account.first_name");
        System.clearProperty("facebook.account.last_name");
        System.clearProperty("facebook.account.email");
    }

    /** Whether the backend logged this request: a path followed by " -> " or by " -> STATUS". */
    private boolean requested(String entry) {
        synchronized (requestLog) {
            // Searches the whole log so far, so earlier entries of the same test still match until
            // requestLog.reset clears them.
            return requestLog.toString().contains(" /stylend" + entry);
        }
    }

    private static Intent next(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // The lambda stores each polled intent in the array, so the one that ended the wait is
        // returned. Intents already taken by getNextStartedActivity are not seen again.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    private static void assertOpensMap(Intent intent) {
        assertEquals(MapActivity.class.getName(), intent.getComponent().getClassName());
        // Both sign-in paths and sign-up are expected to open the map with the action "Refresh".
        assertEquals("Refresh", intent.getAction());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The backend's session for these credentials, or null when it refuses them. */
    private static String login(String email, String password) throws Exception {
        // optString with a null fallback gives null when the answer has no sessionId key, which is
        // how a refused login shows here.
        return post("/user/login", null, new JSONObject().put("username", email).put("password", password)
                .toString()).optString("sessionId", null);
    }

    // Stored credentials sign in and open the map; refused ones open the sign-in screen.
    @Test
    public void splashSignsInWithStoredCredentials() throws Exception {
        // user[1] is later compared with the stored user id and user[0] with the stored session.
        String[] user = newUser(EMAIL, "Anna", PW, true);
        Preferences prefs = GlobalVariable.preferences;
        prefs.setUserEmail(EMAIL);
        prefs.setUserPassword(PW);
        prefs.setUserId("someone-else"); // the device held another account: its name goes
        prefs.setUserUsername("Someone");
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertOpensMap(next(splash));
        // Expected empty because the signed-in account's id differs from the stored
        // "someone-else".
        assertEquals("", prefs.getUserUsername());
        assertEquals(user[1], prefs.getUserId());
        assertFalse(prefs.getUserSession().isEmpty());
        // The splash sign-in gets a session of its own, so it must differ from the one newUser
        // returned.
        assertNotEquals(user[0], prefs.getUserSession());

        // Same email with a wrong password: the backend refuses it, and the splash opens
        // SignInActivity instead of the map.
        prefs.setUserPassword("wrongpass");
        splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        assertEquals(SignInActivity.class.getName(), next(splash).getComponent().getClassName());
    }

    /** Nothing of the app's own is started (the system's settings and permission screens may be). */
    private static void assertStaysOnSplash(Activity splash) {
        ShadowLooper.idleMainLooper();
        // Drains every started intent. An intent with no component, such as a settings action, or
        // with a class outside com.eltatro is allowed.
        for (Intent i; (i = shadowOf(splash).getNextStartedActivity()) != null; ) {
            assertTrue(i.toString(), i.getComponent() == null
                    || !i.getComponent().getClassName().startsWith("com.eltatro"));
        }
    }

    // Location off asks for the settings resolution; no permission requests it; neither moves on.
    @Test
    public void splashAsksForLocationSettingsAndPermission() throws Exception {
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // With both the GPS and network providers off, the splash asks for the location settings
        // resolution, checked below by request code 300.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        ActivityController<SplashScreen> controller = Robolectric.buildActivity(SplashScreen.class).setup();
        final SplashScreen splash = controller.get();
        final ShadowActivity.IntentForResult[] asked = new ShadowActivity.IntentForResult[1];
        waitFor(() -> (asked[0] = shadowOf(splash).getNextStartedActivityForResult()) != null);
        assertEquals(300, asked[0].requestCode);
        assertStaysOnSplash(splash);

        // Refused: asked once more (not again on the resume); accepted: the app moves on once.
        controller.pause();
        // The result is delivered between pause and resume, the way an activity gets a result on
        // returning to the front.
        shadowOf(splash).receiveResult(asked[0].intent, Activity.RESULT_CANCELED, null);
        controller.resume();
        ShadowLooper.idleMainLooper();
        // One new request after the refusal, and the null that follows shows the resume did not
        // ask a second time.
        assertEquals(300, shadowOf(splash).getNextStartedActivityForResult().requestCode);
        assertNull(shadowOf(splash).getNextStartedActivityForResult());
        assertStaysOnSplash(splash);
        // GPS is turned on before RESULT_OK, so the location check passes and the splash goes on
        // to StartingActivity exactly once.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        controller.pause();
        shadowOf(splash).receiveResult(asked[0].intent, Activity.RESULT_OK, null);
        controller.resume();
        assertEquals(StartingActivity.class.getName(), next(splash).getComponent().getClassName());
        assertStaysOnSplash(splash);

        // A second splash with location on but both location permissions denied asks for them with
        // request code 200 and still starts nothing of the app's own.
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        final SplashScreen splash2 = Robolectric.buildActivity(SplashScreen.class).setup().get();
        waitFor(() -> shadowOf(splash2).getLastRequestedPermission() != null);
        ShadowActivity.PermissionsRequest request = shadowOf(splash2).getLastRequestedPermission();
        assertEquals(200, request.requestCode);
        assertTrue(java.util.Arrays.asList(request.requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));
        assertStaysOnSplash(splash2);
    }

    // The buttons open sign in / sign up; back asks to exit, "yes" goes home.
    @Test
    public void startingScreenButtonsAndBack() throws Exception {
        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();
        start.findViewById(R.id.signInButtonSignUp).performClick();
        assertEquals(SignInActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        start.findViewById(R.id.signUp_ButtonSignUp).performClick();
        assertEquals(SignUpActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        // Only ACTION_DOWN is sent, and it alone is expected to bring up the exit dialog.
        start.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(string(R.string.sure_to_exit), shadowOf(dialog).getMessage().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        Intent home = shadowOf(start).getNextStartedActivity();
        // The positive button is checked by the HOME category of the intent it starts.
        assertTrue(home.hasCategory(Intent.CATEGORY_HOME));
    }

    // A new Facebook account is signed up (password = Facebook id), then the stored one signs in.
    @Test
    public void facebookSignsUpThenSignsIn() throws Exception {
        // The Facebook account the login button uses is read from these properties. The id 10099
        // becomes the password, as the later login with it shows.
        System.setProperty("facebook.account.id", "10099");
        System.setProperty("facebook.account.first_name", "Maria");
        System.setProperty("facebook.account.last_name", "Papa");
        System.setProperty("facebook.account.email", "maria@example.com");
        StartingActivity start = Robolectric.buildActivity(StartingActivity.class).setup().get();
        start.findViewById(R.id.login_button).performClick();
        assertOpensMap(next(start));
        assertNotNull(login("maria@example.com", "10099"));
        assertTrue(requested("/user/register -> 200"));
        assertEquals("maria@example.com", GlobalVariable.preferences.getUserEmail());
        // The stored name is the first name plus the last name's initial: Maria and Papa give
        // "Maria P".
        assertEquals("Maria P", GlobalVariable.preferences.getUserUsername());

        // The log is emptied so the second click's requests are checked alone: it must log in and
        // must not register again.
        synchronized (requestLog) {
            requestLog.reset();
        }
        // The first session is kept so the second click can be shown to get a new one.
        String session = GlobalVariable.preferences.getUserSession();
        start.findViewById(R.id.login_button).performClick();
        assertOpensMap(next(start));
        assertNotEquals(session, GlobalVariable.preferences.getUserSession());
        assertTrue(requested("/user/login -> 200"));
        assertFalse(requested("/user/register -> "));
    }

    private static void fillSignUp(SignUpActivity a, String email, String name, String pw, String confirm) {
        EditText[] fields = {a.findViewById(R.id.emailTextFieldSignUp), a.findViewById(R.id.usernameTxt),
                a.findViewById(R.id.passwordTextViewSignUp), a.findViewById(R.id.confirmPasswordTextField)};
        String[] values = {email, name, pw, confirm};
        for (int i = 0; i < fields.length; i++) {
            fields[i].setText(values[i]);
            // Clears the error left by the previous attempt, so each assertion sees only this
            // attempt's error.
            fields[i].setError(null);
        }
        a.findViewById(R.id.signUp_ButtonSignUp).performClick();
    }

    private static String error(Activity a, int id) {
        CharSequence e = ((EditText) a.findViewById(id)).getError();
        return e == null ? null : e.toString();
    }

    // Sign up and its validation: bad email, unequal and short passwords, bad name; valid input registers.
    @Test
    public void signUpValidatesThenRegisters() throws Exception {
        SignUpActivity a = Robolectric.buildActivity(SignUpActivity.class).setup().get();
        // Each invalid form trips one check, and the error lands on the field named. The cases are
        // an email without @, passwords that differ, the six-character "abc123" and the
        // four-character name "Ann4".
        fillSignUp(a, "anna.example.com", "Anna Maria", PW, PW);
        assertEquals(string(R.string.enter_valid_mail), error(a, R.id.emailTextFieldSignUp));
        fillSignUp(a, EMAIL, "Anna Maria", PW, PW + "x");
        assertEquals(string(R.string.password_dont_match), error(a, R.id.passwordTextViewSignUp));
        fillSignUp(a, EMAIL, "Anna Maria", "abc123", "abc123");
        assertEquals(string(R.string.password_more_than_six_chars), error(a, R.id.passwordTextViewSignUp));
        fillSignUp(a, EMAIL, "Ann4", PW, PW);
        assertEquals(string(R.string.name_more_than_six_chars), error(a, R.id.usernameTxt));
        // Runs the posted work so any register request from the four invalid attempts would be
        // logged before the check.
        ShadowLooper.idleMainLooper();
        assertFalse(requested("/user/register -> "));

        // This click is paired with the backend reporting female as false for the new user.
        a.findViewById(R.id.onlyMalecheckBox).performClick();
        fillSignUp(a, EMAIL, "Anna Maria", PW, PW);
        assertNull(error(a, R.id.emailTextFieldSignUp));
        assertNull(error(a, R.id.passwordTextViewSignUp));
        assertNull(error(a, R.id.usernameTxt));
        Intent map = next(a);
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        String userId = GlobalVariable.preferences.getUserId();
        assertFalse(GlobalVariable.preferences.getUserSession().isEmpty());
        // Reads the user back with a fresh login session, so the check rests on what the backend
        // stored, not on the app's preferences.
        JSONObject u = post("/user/getUsers", login(EMAIL, PW), "{\"users\":[\"" + userId + "\"]}")
                .getJSONArray("users").getJSONObject(0);
        assertEquals(EMAIL, u.getString("email"));
        assertEquals("Anna Maria", u.getString("username"));
        assertFalse(u.getBoolean("female"));
    }

    // Prefilled credentials sign in, store session and user id, send the device token; wrong ones toast.
    @Test
    public void signInWithStoredCredentialsAndWrongOnes() throws Exception {
        String[] user = newUser(EMAIL, "Anna", PW, true);
        GlobalVariable.preferences.setUserEmail(EMAIL);
        GlobalVariable.preferences.setUserPassword(PW);
        SignInActivity a = Robolectric.buildActivity(SignInActivity.class).setup().get();
        EditText email = a.findViewById(R.id.emailTextFieldSignUp);
        EditText pw = a.findViewById(R.id.passwordTextViewSignUp);
        assertEquals(EMAIL, email.getText().toString());
        assertEquals(PW, pw.getText().toString());
        a.findViewById(R.id.signInButtonSignUp).performClick();
        assertOpensMap(next(a));
        assertEquals(user[1], GlobalVariable.preferences.getUserId());
        assertNotEquals(user[0], GlobalVariable.preferences.getUserSession());
        // The device-id request may be logged after the map intent, so the test waits for its
        // entry instead of checking at once.
        waitFor(() -> requested("/messaging/updateDeviceId -> 200"));

        pw.setText("wrongpass");
        a.findViewById(R.id.signInButtonSignUp).performClick();
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals(string(R.string.wrong_credentials), errorToastText());
        // Idling the main looper lets any start posted after the toast show up before the check
        // that none happened.
        ShadowLooper.idleMainLooper();
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    private static String minutesAgo(int minutes) {
        // 60000L keeps the product in long. The date is formatted as the stored timestamp is, in
        // local time, so two minutes ago falls inside the three-minute limit and five minutes ago
        // outside it.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    // Background re-login and the three-minute rule: a connected network signs in again only when the last login is old.
    @Test
    public void networkReceiverSignsInAgainAfterThreeMinutes() throws Exception {
        final String[] user = signedIn(EMAIL, "Anna", PW);
        Context app = RuntimeEnvironment.getApplication();
        Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        String recent = minutesAgo(2);
        GlobalVariable.preferences.setLastLoginTimestamp(recent);
        // With a login two minutes old, the receiver leaves both the timestamp and the session as
        // they were.
        new NetworkReceiver().onReceive(app, change);
        ShadowLooper.idleMainLooper();
        assertEquals(recent, Preferences.getLastLoginTimestamp());
        assertEquals(user[0], GlobalVariable.preferences.getUserSession());

        // With a login five minutes old, the receiver signs in again. The new session is shown
        // valid by the backend answering getUsers with it.
        GlobalVariable.preferences.setLastLoginTimestamp(minutesAgo(5));
        new NetworkReceiver().onReceive(app, change);
        waitFor(() -> !user[0].equals(GlobalVariable.preferences.getUserSession()));
        assertTrue(post("/user/getUsers", GlobalVariable.preferences.getUserSession(), "{\"users\":[]}").has("users"));
    }

    // Re-login via SocialHelper.isErrorResponse: a 403 body signs in again; a plain body is no error.
    @Test
    public void errorResponseReloginsOn403() throws Exception {
        final String[] user = signedIn(EMAIL, "Anna", PW);
        // A body with no error code is not an error and shows no toast.
        assertFalse(SocialHelper.isErrorResponse("{\"sessionId\":\"s\",\"userId\":\"u\"}"));
        assertNull(ShadowToast.getLatestToast());

        // A 403 body is an error: it toasts error_occured_try_again and starts a new sign-in,
        // which replaces the stored session.
        assertTrue(SocialHelper.isErrorResponse("{\"code\":403,\"error\":\"forbidden\",\"errorMessage\":\"session_expired\"}"));
        assertEquals(string(R.string.error_occured_try_again), errorToastText());
        waitFor(() -> !user[0].equals(GlobalVariable.preferences.getUserSession()));
        assertTrue(post("/user/getUsers", GlobalVariable.preferences.getUserSession(), "{\"users\":[]}").has("users"));
    }
}
