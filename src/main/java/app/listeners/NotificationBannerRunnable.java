package app.listeners;

import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.galnonia.goodlifethoughts.activities.NotificationListActivity;

import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.BannerLoadListener;

public class NotificationBannerRunnable implements Runnable {

    private final NotificationListActivity activity;

    public NotificationBannerRunnable(NotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AppSession.showBanner(activity.activity, activity.adContainer, activity.adView, new BannerLoadListener() {
            @Override
            public void onLoadStateChanged(boolean isLoaded) {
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
