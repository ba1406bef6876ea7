/*
 * Dismisses the share-app dialog on the main screen. It also gives a short vibration, counts the
 * tap as a session action and logs a close event.
 */
package app.listeners;

import android.view.View;

import app.ads.AppSession;
import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.activities.MainActivity;

public class ShareCloseListener implements View.OnClickListener {

    public final MainActivity activity;

    public ShareCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity);
        activity.shareDialog.dismiss();
        AppSession.countAction();
        AppUtils.logEvent(activity.analytics, activity.className, "EVENT", "SHARE_APP_TAP", "CLOSE");
    }
}
