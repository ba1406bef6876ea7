/*
 * Loads the picture-quotes list banner into the activity's adContainer with its adView and, when
 * the load fails, puts a promo banner in the same slot.
 */
package app.listeners;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galnonia.goodlifethoughts.activities.PictureQuotesListActivity;

import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.BannerLoadListener;

public class PictureQuotesAdLoader implements Runnable {
    public final PictureQuotesListActivity activity;

    public PictureQuotesAdLoader(PictureQuotesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppSession.showBanner(activity, activity.adContainer, activity.adView, new BannerLoadListener() {
            @Override
            public void onLoadStateChanged(boolean isLoadSuccess) {
                // The promo replaces the banner only after a failed load, with a non-null promo
                // list and a live container. Otherwise the slot is left untouched.
                if (!isLoadSuccess && AppSession.promoApps != null && activity.adContainer != null) {
                    try {
                        // Old views are removed first, so the promo is not stacked on a failed ad
                        // view. The slot is then resized to wrap its content in width, with the
                        // leaderboard height.
                        activity.adContainer.removeAllViews();
                        LinearLayout.LayoutParams layoutParams
                                = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppSession.leaderboardHeightPx(activity));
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
