/*
 * Shows a banner ad on the quotes list screen and, when the banner reports it did not load, puts a
 * promo banner in the same container instead. run hands AppSession.showBanner the activity's
 * container and ad view together with a listener. The fallback happens later, inside that
 * listener, and only when promo apps are present and the container is non-null.
 */
package app.listeners;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnonia.goodlifethoughts.activities.TextQuotesListActivity;

import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.BannerLoadListener;

public class AdLoaderTask implements Runnable {

    private final TextQuotesListActivity activity;

    public AdLoaderTask(TextQuotesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppSession.showBanner(activity, activity.adContainer, activity.adView, new BannerLoadListener() {
            @Override
            public void onLoadStateChanged(boolean isLoaded) {
                // A successful load needs nothing more; only a failed load triggers the promo
                // fallback.
                if (!isLoaded) {
                    if (AppSession.promoApps != null) {
                        FrameLayout container = activity.adContainer;
                        if (container != null) {
                            try {
                                container.removeAllViews();
                                // The params type has to match the container's parent layout; the
                                // width wraps and the height is the leaderboard height from
                                // AppSession.
                                LinearLayout.LayoutParams params = new LinearLayout
                                        .LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, AppSession.leaderboardHeightPx(activity));
                                container.setLayoutParams(params);
                                AppSession.showPromoBanner(activity, container, activity.analytics);
                            } catch (Exception e) {
                                AppUtils.logError(e);
                            }
                        }
                    }
                }
            }
        });
    }
}
