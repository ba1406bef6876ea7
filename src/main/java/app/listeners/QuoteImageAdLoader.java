/*
 * Asks AppSession to load the detail screen's banner into its container. When the load fails and
 * promo apps are available, it clears the container, pins it to the parent's bottom at leaderboard
 * height, and shows a promo banner there instead.
 */
package app.listeners;

import android.widget.RelativeLayout;

import com.galnonia.goodlifethoughts.activities.DetailQuoteImageActivity;

import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.BannerLoadListener;

/**
 * Banner loader for DetailQuoteImageActivity; if the banner fails, a promo banner replaces it in
 * the container.
 */
public class QuoteImageAdLoader implements Runnable {

    public final DetailQuoteImageActivity activity;

    public QuoteImageAdLoader(DetailQuoteImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppSession.showBanner(activity, activity.adContainer, activity.adView, new BannerLoadListener() {
            @Override
            public void onLoadStateChanged(boolean isLoadSuccess) {
                // A successful load needs nothing more, a null promo list leaves nothing to show,
                // and the container check covers the screen's field being null.
                if (!isLoadSuccess && AppSession.promoApps != null && activity.adContainer != null) {
                    try {
                        activity.adContainer.removeAllViews();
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
