/*
 * Shows a banner ad in the video list's ad container. If the banner fails to load and promo apps
 * are available, the container is cleared, resized to leaderboard height and filled with a promo
 * banner instead.
 */
package app.listeners;

import android.widget.LinearLayout;

import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.BannerLoadListener;

import com.galnonia.goodlifethoughts.activities.VideoListActivity;

public class VideoAdLoaderTask implements Runnable {

    public final VideoListActivity activity;

    public VideoAdLoaderTask(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppSession.showBanner(activity, activity.adContainer, activity.adView, new BannerLoadListener() {
            @Override
            public void onLoadStateChanged(boolean loaded) {
                // The fallback needs both a failed load and a non-null promo list; a load that
                // succeeds leaves the banner as it is.
                if (!loaded && AppSession.promoApps != null) {
                    if (activity.adContainer != null) {
                        try {
                            activity.adContainer.removeAllViews();

                            // The width wraps the content and the height is fixed at the
                            // leaderboard size in pixels, so the promo banner takes the same space
                            // as the ad.
                            LinearLayout.LayoutParams adContainerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppSession.leaderboardHeightPx(activity));
                            activity.adContainer.setLayoutParams(adContainerParams);
                            AppSession.showPromoBanner(activity, activity.adContainer, activity.analytics);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                    }
                }
            }
        });
    }
}
