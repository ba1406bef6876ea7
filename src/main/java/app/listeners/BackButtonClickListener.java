package app.listeners;

import android.view.View;

import com.galnonia.goodlifethoughts.activities.NotificationListActivity;

import app.ads.AppUtils;

public class BackButtonClickListener implements View.OnClickListener {

    private final NotificationListActivity activity;

    public BackButtonClickListener(NotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Vibrates, then defers to onBackPressed so this button acts like the system back key.
        AppUtils.vibrateLong(activity.activity);
        activity.onBackPressed();
    }
}
