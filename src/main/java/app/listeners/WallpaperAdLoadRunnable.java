/*
 * Shows a banner ad on the wallpaper screen. If the banner fails to load and promo apps are
 * available, the container is cleared and refilled with a promo banner, resized to leaderboard
 * height and pinned to the bottom of the screen.
 */
package app.listeners;

import android.widget.RelativeLayout;

import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.BannerLoadListener;

import com.galnonia.goodlifethoughts.activities.WallpaperActivity;

public class WallpaperAdLoadRunnable implements Runnable {

    public final WallpaperActivity activity;

    public WallpaperAdLoadRunnable(WallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppSession.showBanner(activity, activity.adViewContainer, activity.adView, new BannerLoadListener() {
            @Override
            public void onLoadStateChanged(boolean loaded) {
                // The fallback runs only on a failed load with a non-null promo list; a null
                // container skips it without error.
                if (!loaded && AppSession.promoApps != null) {
                    if (activity.adViewContainer != null) {
                        try {
                            activity.adViewContainer.removeAllViews();

                            // The width wraps the content and the height is fixed at the
                            // leaderboard size in pixels, keeping the promo the same size as the
                            // ad it replaces.
                            RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppSession.leaderboardHeightPx(activity));
                            // New layout params drop any earlier rules, so the bottom alignment
                            // has to be added again here.
                            adContainerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            activity.adViewContainer.setLayoutParams(adContainerParams);
                            AppSession.showPromoBanner(activity, activity.adViewContainer, activity.analytics);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                    }
                }
            }
        });
    }
}
