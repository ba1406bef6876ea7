package app.listeners;

import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.galnonia.goodlifethoughts.activities.DetailArticleActivity;

import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.BannerLoadListener;

public class DetailBannerRunnable implements Runnable {

    private final DetailArticleActivity activity;

    public DetailBannerRunnable(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppSession.showBanner(activity.activity, activity.adViewContainer, activity.adHelper, new BannerLoadListener() {
            @Override
            public void onLoadStateChanged(boolean isLoaded) {
                if (!isLoaded) {
                    if (AppSession.promoApps != null) {
                        FrameLayout container = activity.adViewContainer;
                        if (container != null) {
                            try {
                                container.removeAllViews();
                                // The params type has to match the container's parent layout; the
                                // width wraps, the height is the leaderboard height and the
                                // container is pinned to its parent's bottom edge.
                                RelativeLayout.LayoutParams params = new RelativeLayout
                                        .LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppSession.leaderboardHeightPx(activity));
                                params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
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
