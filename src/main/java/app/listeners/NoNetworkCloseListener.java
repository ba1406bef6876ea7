/*
 * Closes the no-network dialog on the main screen. It gives a short vibration, dismisses the
 * dialog and logs a close event, without retrying the load.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.activities.MainActivity;

public class NoNetworkCloseListener implements View.OnClickListener {

    public final MainActivity activity;

    public NoNetworkCloseListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity);
        activity.dialog.dismiss();
        AppUtils.logEvent(activity.analytics, activity.className, "EVENT", "NO_NETWORK", "CLOSE");
    }
}
