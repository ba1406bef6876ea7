/*
 * Handles the guide's auto-start button. It gives a short vibration, opens the system details
 * screen for this app's package, closes the guide dialog and logs an analytics event. If the
 * settings screen cannot start, the error is logged and the dialog is still dismissed.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;

import com.galnonia.goodlifethoughts.activities.NotificationListActivity;

import app.ads.AppUtils;

/**
 * The guide's auto-start button: opens the app's details screen, where auto-start and background
 * limits are set.
 */
public class AutoStartClickListener implements View.OnClickListener {

    private final NotificationListActivity activity;
    private final Dialog dialog;

    public AutoStartClickListener(NotificationListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity.activity);
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The package: URI selects this app's own details page.
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivity(intent);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        dialog.dismiss();
        AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "NOTIFICATION_LIST", "AUTO_START");
    }
}
