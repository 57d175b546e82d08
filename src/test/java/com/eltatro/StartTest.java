/*
 * Checks that SplashScreen ends up starting StartingActivity; the test polls because the start may
 * come after setup, and the one-element array lets the polling lambda hand the Intent back.
 */
package com.eltatro;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void freshInstallGoesToStartingScreen() throws Exception {
        final SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        final Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(splash).getNextStartedActivity()) != null);
        assertEquals(StartingActivity.class.getName(), next[0].getComponent().getClassName());
    }
}
