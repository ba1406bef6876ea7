package app.listeners;

import com.galnonia.goodlifethoughts.activities.MainActivity;

import app.ads.AppSession;
import app.ads.BannerLoadListener;

public class MainActivityCallback implements BannerLoadListener {

    private final MainActivity activity;

    public MainActivityCallback(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Only a failed banner load with a non-empty defaultTitle sets adDisplayed and calls
     * loadBanner again.
     */
    @Override
    public void onLoadStateChanged(boolean isLoaded) {
        if (!isLoaded) {
            if (!AppSession.defaultTitle.isEmpty()) {
                AppSession.adDisplayed = true;
                MainActivity.loadBanner(activity);
            }
        }
    }
}
