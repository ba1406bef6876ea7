/*
 * Handles the online photos screen's back button: a long vibration through the host activity, then
 * the screen's normal back navigation.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.activities.OnlinePhotosListActivity;

public class NavigateBackListener implements View.OnClickListener {

    public final OnlinePhotosListActivity activity;

    public NavigateBackListener(OnlinePhotosListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateLong(activity.hostActivity);
        activity.onBackPressed();
    }
}
