/*
 * Checks that AppSession's interstitial helper finishes the calling screen when asked to, even
 * though no interstitial ad ever fills, and that each failed load is counted. The static ad state
 * is reset first because those fields are shared for the whole session and would otherwise carry
 * over between tests.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppSessionTest {

    @Test
    public void screensFinishWhileInterstitialsNeverFill() {
        AppSession.interstitialAd = null;
        AppSession.interstitialLoading = false;
        AppSession.failedLoadCount = 0;
        AppSession.actionCount = 0;
        Activity early = Robolectric.buildActivity(Activity.class).setup().get();
        // With no actions counted, the call finishes the screen and leaves no load in progress.
        AppSession.showInterstitialThenFinish(early, true);
        assertTrue(early.isFinishing());
        assertFalse(AppSession.interstitialLoading);

        // With thirteen actions counted, the next call is followed by one failed load once queued
        // main-looper work runs. Passing false leaves the screen open.
        for (int i = 0; i < 13; i++) AppSession.countAction();
        Activity later = Robolectric.buildActivity(Activity.class).setup().get();
        AppSession.showInterstitialThenFinish(later, false);
        assertFalse(later.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, AppSession.failedLoadCount);
        assertFalse(AppSession.interstitialLoading);
        // A further call after the failure still finishes the screen and raises the count to 2, so
        // one failed load does not stop later attempts.
        AppSession.showInterstitialThenFinish(later, true);
        assertTrue(later.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, AppSession.failedLoadCount);
    }
}
