/*
 * Deferred startup step for the main screen. It starts the store-apps load only when no banner has
 * loaded, no ad has been shown and the more-apps alert is enabled; the progress dialog is
 * dismissed in every case.
 */
package app.listeners;

import app.ads.AppSession;
import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.activities.MainActivity;

public class MainStartupRunnable implements Runnable {

    public final MainActivity activity;

    public MainStartupRunnable(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!AppSession.bannerLoaded && !AppSession.adDisplayed && activity.moreAppsAlertEnabled) {
            activity.new StoreAppsLoadTask().execute(new String[0]);
        }
        AppUtils.dismissSafely(activity.progressDialog);
    }
}
