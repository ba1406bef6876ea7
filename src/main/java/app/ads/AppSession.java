/*
 * Holds process-wide ad state in static fields and drives AdMob banners, AdMob interstitials and a
 * house promo banner built from promoApps. Interstitials follow a count-and-threshold scheme:
 * callers report user actions through countAction, and showInterstitialThenFinish schedules a
 * loaded ad once the count passes actionThreshold, or else starts a load and optionally finishes
 * the activity. loadInterstitial stores a loaded ad in interstitialAd. InterstitialShowTask later
 * shows it, and InterstitialCallback empties the slot on dismissal so the next due call loads a
 * fresh ad. Banner results reach callers through BannerLoadListener, and most methods log
 * exceptions through AppUtils.logError instead of throwing them.
 */
package app.ads;

import android.app.Activity;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.goodlifethoughts.R;

import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressWarnings({"WeakerAccess", "FieldCanBeLocal", "unused", "ConstantConditions"})
public class AppSession {

    // The one cached interstitial; null means none is ready to show.
    public static InterstitialAd interstitialAd;
    // Replaced by a new AdView on every loadBanner call.
    public static AdView bannerAd;
    public static boolean bannerEnabled = true;
    public static boolean interstitialEnabled = true;
    // Set before a request and cleared in both load callbacks, so only one interstitial request is
    // in flight at a time.
    public static boolean interstitialLoading = false;
    // Written only by loadBanner's listener; showBanner does not touch it.
    public static boolean bannerLoaded = false;
    public static boolean adDisplayed = false;
    public static long lastAdTime;
    // Compared with a strict greater-than, so with 12 the 13th countAction makes an interstitial
    // due.
    public static long actionThreshold = 12;
    public static String defaultTitle = "";
    public static String appName = "Sample Studio";
    public static String bookFileName = "lifequotes.book";

    public static JSONArray promoApps;
    // Read by leaderboardHeightPx.
    public static int leaderboardHeightDp = 155;

    public static int pendingCount = 0;
    // Consecutive interstitial load failures; at 5 or more showInterstitialThenFinish stops trying
    // until a load succeeds.
    public static int failedLoadCount = 0;
    // Reset to 0 only when an interstitial is actually scheduled.
    public static int actionCount = 0;
    // Delay before InterstitialShowTask runs.
    public static int interstitialDelayMs = 2500;

    // Requests one interstitial asynchronously; the result arrives later in the callback below, so
    // callers must not expect interstitialAd to be set when this returns.
    public static void loadInterstitial(Activity activity) {
        try {
            if (!interstitialEnabled) return;
            // A second call during a pending request returns here instead of issuing a duplicate
            // request.
            if (interstitialLoading) return;
            interstitialLoading = true;
            AdRequest adRequest = new AdRequest.Builder().build();
            //noinspection ConstantConditions
            InterstitialAd.load(activity, activity.getResources().getString(R.string.interstitial_ad_id), adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    interstitialAd = null;
                    interstitialLoading = false;
                    // Counts up across failures; onAdLoaded resets it.
                    failedLoadCount++;
                }

                // Keeps the ad and attaches InterstitialCallback, which clears interstitialAd
                // again in its onAdDismissedFullScreenContent().
                @Override
                public void onAdLoaded(InterstitialAd interstitial) {
                    interstitialAd = interstitial;
                    interstitialLoading = false;
                    try {
                        if (interstitialAd != null) {
                            interstitialAd.setFullScreenContentCallback(new InterstitialCallback());
                        }
                    } catch (Exception e) {
                        AppUtils.logError(e);
                    }
                    // A success ends the failure run, so showInterstitialThenFinish will try to
                    // show ads again.
                    failedLoadCount = 0;
                }
            });
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    // Builds a fixed medium-rectangle AdView into bannerAd and reports the outcome to listener,
    // which must not be null because both callbacks call it directly.
    public static void loadBanner(Activity activity, final BannerLoadListener listener) {
        try {
            if (!bannerEnabled) return;
            bannerAd = new AdView(activity);
            //noinspection ConstantConditions
            bannerAd.setAdUnitId(activity.getResources().getString(R.string.banner_ad_unit_id));
            bannerAd.setAdSize(AdSize.MEDIUM_RECTANGLE);
            bannerAd.loadAd(new AdRequest.Builder().build());
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    bannerLoaded = false;
                    listener.onLoadStateChanged(false);
                }

                @Override
                public void onAdLoaded() {
                    bannerLoaded = true;
                    listener.onLoadStateChanged(true);
                }
            });
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    // Puts adView into container, picks an ad size from the physical screen diagonal, loads it and
    // reveals container only after a successful load. It returns silently when banners are off,
    // the device is offline, or the view or container is null.
    public static void showBanner(final Activity activity, final FrameLayout container, AdView adView, final BannerLoadListener listener) {
        try {
            if (!bannerEnabled) return;
            if (!AppUtils.isNetworkAvailable(activity)) return;
            if (adView == null) return;
            if (container == null) return;
            //noinspection ConstantConditions
            adView.setAdUnitId(activity.getString(R.string.banner_ad_unit_id));
            // The container holds only this banner, so an earlier one is replaced.
            container.removeAllViews();
            container.addView(adView);
            final AdRequest adRequest = new AdRequest.Builder().build();
            Display display = activity.getWindowManager().getDefaultDisplay();
            DisplayMetrics outMetrics = new DisplayMetrics();
            display.getMetrics(outMetrics);
            float widthPixels = outMetrics.widthPixels;
            float heightPixels = outMetrics.heightPixels;
            float widthDpi = outMetrics.xdpi;
            float heightDpi = outMetrics.ydpi;
            float widthInches = widthPixels / widthDpi;
            float heightInches = heightPixels / heightDpi;
            // Example: 1080x1920 px at 420 dpi gives 2.57 by 4.57 inches and a diagonal of about
            // 5.2, so the adaptive branch runs.
            double diagonalInches = Math.sqrt(Math.pow(widthInches, 2) + Math.pow(heightInches, 2));
            // Screens of 7 inches or more get a fixed size, smaller ones a size fitted to the width
            AdSize adSize;
            if (diagonalInches >= 7) {
                adSize = AdSize.LEADERBOARD;
            } else {
                try {
                    Display adaptiveDisplay = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics adaptiveMetrics = new DisplayMetrics();
                    adaptiveDisplay.getMetrics(adaptiveMetrics);
                    float density = adaptiveMetrics.density;
                    float containerWidth = container.getWidth();
                    // Before layout the container has no width, so the screen width is used
                    adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) ((containerWidth == 0f ? adaptiveMetrics.widthPixels : containerWidth) / density));
                } catch (Exception e) {
                    AppUtils.logError(e);
                    // A null size makes the check below return without loading anything.
                    adSize = null;
                }
            }
            if (adSize == null) return;
            adView.setAdSize(adSize);
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }

                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    listener.onLoadStateChanged(false);
                }

                @Override
                public void onAdLoaded() {
                    // The container becomes visible only here; a failed load leaves its visibility
                    // unchanged.
                    container.setVisibility(View.VISIBLE);
                    listener.onLoadStateChanged(true);
                }

            });
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }
    }

    /** The promo banner's height, leaderboardHeightDp, in pixels of the activity's screen. */
    public static int leaderboardHeightPx(Activity activity) {
        // Example: 155 dp at density 2.625 is 406.875, truncated to 406 px.
        return (int) (leaderboardHeightDp * activity.getResources().getDisplayMetrics().density);
    }

    @SuppressWarnings("UnusedReturnValue")
    public static void showPromoBanner(final Activity activity, FrameLayout bannerContainer, final FirebaseAnalytics firebaseAnalytics) {
        try {
            if (promoApps != null && promoApps.length() > 0) {
                // nextInt(length) gives an index from 0 to length − 1, so every entry can be
                // chosen.
                JSONObject appJson = promoApps.getJSONObject(new Random().nextInt(promoApps.length()));
                if (appJson == null || !appJson.has("package") || !appJson.has("bannerUrl")) return;
                if (!AppUtils.isContextAlive(activity)) return;
                String banner = appJson.getString("bannerUrl");
                final String pack = appJson.getString("package");
                String bannerUrl = AppUtils.imageUrl(banner);
                // The last dot-separated segment labels the events; "com.example.quotes" gives
                // "quotes", and a name without dots is used whole.
                final String appTitle = pack.split("\\.")[pack.split("\\.").length - 1];
                ImageView adView = new AppCompatImageView(activity, null);
                // With DiskCacheStrategy.NONE the image is not kept on disk, so each display
                // fetches it again.
                Glide.with(activity).load(bannerUrl).diskCacheStrategy(DiskCacheStrategy.NONE).into(adView);

                FrameLayout.LayoutParams bannerLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                bannerContainer.addView(adView, bannerLayoutParams);
                bannerContainer.setVisibility(View.VISIBLE);
                adView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppUtils.vibrateShort(activity);
                        Animation anim = AnimationUtils.loadAnimation(activity, R.anim.fade_in);
                        v.startAnimation(anim);
                        AppUtils.openAppInStore(activity, pack);
                        AppUtils.logEvent(firebaseAnalytics, "AdsManager", "EVENT", "LEADERBOARD_BANNER", "TAP - " + appTitle);
                    }
                });
                AppUtils.logEvent(firebaseAnalytics, "AdsManager", "EVENT", "LEADERBOARD_BANNER", appTitle);
            }
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }
    }

    // Checks run in order: an interstitial must be enabled and due, with fewer than 5 failures and
    // a network connection. Only then is a loaded ad needed. Every early exit finishes the
    // activity when finish is true.
    public static void showInterstitialThenFinish(Activity activity, boolean finish) {
        try {
            // Example: with actionThreshold 12, actionCount 12 is not due and 13 is.
            final boolean interstitialDue = interstitialEnabled && (actionCount > actionThreshold);
            if (!interstitialDue || failedLoadCount >= 5) {
                if (finish) activity.finish();
                return;
            }
            if (!AppUtils.isNetworkAvailable(activity)) {
                if (finish) activity.finish();
                return;
            }
            if (interstitialAd == null) {
                // Nothing to show yet: start loading one for the next time
                loadInterstitial(activity);
                if (finish) activity.finish();
                return;
            }
            try {
                if (interstitialEnabled) {
                    // The 250 ms is written back into the shared field, so later calls also use
                    // 250 ms after any call with finish true.
                    interstitialDelayMs = finish ? 250 : interstitialDelayMs;
                    if (activity != null) {
                        // Resetting before the post means the next interstitial needs another full
                        // run of counted actions.
                        actionCount = 0;
                        // The no-argument Handler binds to the calling thread's Looper, so this
                        // must run on a thread that has one, such as the main thread.
                        new Handler().postDelayed(new InterstitialShowTask(activity), interstitialDelayMs);
                    } else {
                        if (finish) activity.finish();
                    }
                } else {
                    if (finish) activity.finish();
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    public static void countAction() {
        // Each call moves the count toward actionThreshold; nothing here caps it.
        actionCount++;
    }
}
