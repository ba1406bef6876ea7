package app.listeners;

import android.view.View;

import com.galnonia.goodlifethoughts.activities.SettingsActivity;

import app.ads.AppSession;
import app.ads.AppUtils;

public class SettingsCloseListener implements View.OnClickListener {

    private final SettingsActivity activity;

    public SettingsCloseListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The action is counted before finishing, so every close tap counts.
        AppSession.countAction();
        AppUtils.vibrateLong(activity);
        activity.finish();
    }
}
