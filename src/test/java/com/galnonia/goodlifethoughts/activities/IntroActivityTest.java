/*
 * Robolectric test showing that a user whose onboarding flag is already set skips the intro:
 * IntroActivity finishes during setup and starts SplashScreenActivity.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.ads.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    private PrefsHelper prefs;

    /**
     * Runs both before and after each test, so the onboarding flag cannot leak into other tests
     * that share these preferences.
     */
    @Before
    @After
    public void clearPrefs() {
        prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.editor.clear().commit();
    }

    @Test
    public void returningUserSkipsIntroStraightToSplash() {
        // The flag is committed before the activity is built because the check happens while it is
        // being created.
        prefs.editor.putBoolean("KEY_APP_ONBOARDING", true).commit();
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
        // Finishing removes the intro from the back stack, so going back from the splash screen
        // does not return to it.
        assertTrue(intro.isFinishing());
        assertEquals(SplashScreenActivity.class.getName(),
                shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }
}
