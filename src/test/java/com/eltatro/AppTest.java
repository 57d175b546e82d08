package com.eltatro;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.StubBackend;

import com.eltatro.utils.GlobalVariable;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * Base of the app's tests: one stub backend per Robolectric sandbox (Const reads the server setting once per
 * sandbox), emptied before each test; waiting on the main looper; users made on the backend.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected static StubBackend backend;

    @BeforeClass
    public static void startBackend() throws Exception {
        if (backend == null) {
            backend = StubBackend.start(0);
            System.setProperty("eltatro.server", backend.serverSetting());
        }
    }

    @Before
    public void resetBackend() {
        backend.reset();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /** Runs the main looper (and its clock) until the condition holds; fails after 10 s. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!Boolean.TRUE.equals(condition.call())) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** Waits until the app's server calls (AsyncTask pool) are answered and the main looper is idle, twice running. */
    protected static void settle() throws Exception {
        final ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        final int[] quiet = {0};
        waitFor(() -> (pool.getActiveCount() == 0 && pool.getQueue().isEmpty()
                && shadowOf(Looper.getMainLooper()).isIdle() ? ++quiet[0] : (quiet[0] = 0)) >= 2);
    }

    /** Pulls down a SwipeRefreshLayout: calls its refresh listener, as the gesture does. */
    protected static void swipe(SwipeRefreshLayout layout) throws Exception {
        Field f = SwipeRefreshLayout.class.getDeclaredField("mListener");
        f.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) f.get(layout)).onRefresh();
    }

    /** The text of SocialHelper's error toast (a custom view) last shown. */
    protected static String errorToastText() {
        return ((TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0)).getText().toString();
    }

    /** POSTs JSON to the backend as the app does; returns the body. */
    protected static JSONObject post(String path, String session, String json) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + backend.serverSetting() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        if (session != null) c.setRequestProperty("X-Auth-Token", session);
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        try (Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return new JSONObject(s.hasNext() ? s.next() : "{}");
        }
    }

    /** Registers and logs in a user on the backend; returns {sessionId, userId}. */
    protected static String[] newUser(String email, String name, String password, boolean female) throws Exception {
        post("/user/register", null, new JSONObject().put("method", "commitRegister").put("email", email)
                .put("username", name).put("password", password).put("female", female ? "true" : "false")
                .put("commitId", "").put("profileFotoUrl", "").toString());
        JSONObject login = post("/user/login", null,
                new JSONObject().put("username", email).put("password", password).toString());
        return new String[]{login.getString("sessionId"), login.getString("userId")};
    }

    /** A user signed in on the app, as SignInActivity leaves it; returns {sessionId, userId}. */
    protected static String[] signedIn(String email, String name, String password) throws Exception {
        String[] user = newUser(email, name, password, false);
        GlobalVariable.preferences.setUserEmail(email);
        GlobalVariable.preferences.setUserPassword(password);
        GlobalVariable.preferences.setUserSession(user[0]);
        GlobalVariable.preferences.setUserId(user[1]);
        return user;
    }
}
