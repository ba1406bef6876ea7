/*
 * Closes the about screen on a tap: counts the tap as a user action in the shared ad session,
 * gives a long vibration, then finishes the activity.
 */
package app.listeners;

import android.view.View;

import app.ads.AppSession;
import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.activities.AboutActivity;

public class AboutCloseListener implements View.OnClickListener {

    public final AboutActivity activity;

    public AboutCloseListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppSession.countAction();
        AppUtils.vibrateLong(activity);
        activity.finish();
    }
}
