/*
 * Runnable posted with a delay; it re-reads the shared interstitial when it runs, because the slot
 * may have been emptied meanwhile.
 */
package app.ads;

import android.app.Activity;

public final class InterstitialShowTask implements Runnable {
    public final Activity activity;

    public InterstitialShowTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (AppSession.interstitialAd == null) return;
        AppSession.interstitialAd.show(activity);

    }
}
