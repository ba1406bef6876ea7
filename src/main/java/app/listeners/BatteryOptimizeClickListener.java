package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.galnonia.goodlifethoughts.activities.NotificationListActivity;

import app.ads.AppUtils;

public class BatteryOptimizeClickListener implements View.OnClickListener {

    private final NotificationListActivity activity;
    private final Dialog dialog;

    public BatteryOptimizeClickListener(NotificationListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity.activity);
        try {
            // The settings action exists from API 23 (M); on older versions nothing opens, but the
            // dialog still closes.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                activity.startActivity(new Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS));
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        dialog.dismiss();
        AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "NOTIFICATION_LIST", "AUTO_START");
    }

}
