package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.goodlifethoughts.activities.NotificationListActivity;

import app.ads.AppUtils;

public class DisableBatteryClickListener implements View.OnClickListener {

    private final NotificationListActivity activity;
    private final Dialog dialog;

    public DisableBatteryClickListener(NotificationListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Bound to the reminder guide's close icon. It only dismisses the dialog and logs
     * DISABLE_BATTERY; no setting changes.
     */
    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity.activity);
        dialog.dismiss();
        AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "NOTIFICATION_LIST", "DISABLE_BATTERY");
    }

}
