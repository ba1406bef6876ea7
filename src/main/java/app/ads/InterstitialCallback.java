/*
 * Only dismissal changes state here: it empties AppSession's interstitial slot, so a used ad is
 * never shown again and the next due call loads a fresh one.
 */
package app.ads;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public final class InterstitialCallback extends FullScreenContentCallback {
    @Override
    public void onAdShowedFullScreenContent() {
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    @Override
    public void onAdDismissedFullScreenContent() {

        AppSession.interstitialAd = null;
    }
}
