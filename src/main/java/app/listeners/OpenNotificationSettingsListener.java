package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;

import com.galnonia.goodlifethoughts.activities.NotificationListActivity;

import app.ads.AppUtils;

public class OpenNotificationSettingsListener implements View.OnClickListener {

    private final NotificationListActivity activity;
    private final Dialog dialog;

    public OpenNotificationSettingsListener(NotificationListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity.activity);
        Intent mIntent;
        // API 26 (O) and later open the app's own notification page, named by the package extra;
        // older versions open the app details page, addressed by a package: URI built from the
        // package name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mIntent = new Intent().setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, activity.getPackageName());
        } else {
            mIntent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            mIntent.setData(Uri.parse("package:" + activity.getPackageName()));
        }
        activity.startActivity(mIntent);
        dialog.dismiss();
        AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "NOTIFICATION_LIST", "OPEN_SETTINGS");
    }
}
