/*
 * Loads the detail screen's banner ad and, when it fails, puts a promo banner in the same slot,
 * pinned to the bottom of its parent RelativeLayout.
 */
package app.listeners;

import android.widget.RelativeLayout;

import com.galnonia.goodlifethoughts.activities.DetailActivity;

import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.BannerLoadListener;

public class DetailAdLoader implements Runnable {

    public final DetailActivity activity;

    public DetailAdLoader(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppSession.showBanner(activity, activity.adContainer, activity.adManager, new BannerLoadListener() {
            @Override
            public void onLoadStateChanged(boolean isLoadSuccess) {
                // The fallback needs a failed load, a non-null promo list and a container that is
                // still there. Otherwise nothing changes.
                if (!isLoadSuccess && AppSession.promoApps != null && activity.adContainer != null) {
                    try {
                        activity.adContainer.removeAllViews();
                        // The new params give the container a wrap-content width and the
                        // leaderboard height. ALIGN_PARENT_BOTTOM keeps the slot at the screen's
                        // bottom edge, because replacing the params drops any rules set earlier.
                        RelativeLayout.LayoutParams layoutParams
                                = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppSession.leaderboardHeightPx(activity));
                        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        activity.adContainer.setLayoutParams(layoutParams);
                        AppSession.showPromoBanner(activity, activity.adContainer, activity.analytics);
                    } catch (Exception e) {
                        AppUtils.logError(e);
                    }
                }
            }
        });
    }
}
