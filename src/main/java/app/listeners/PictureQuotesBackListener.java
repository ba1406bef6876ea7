/*
 * Handles the picture quotes list's back button: a long vibration on the list's activity, then its
 * normal back navigation.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.activities.PictureQuotesListActivity;

public class PictureQuotesBackListener implements View.OnClickListener {

    public final PictureQuotesListActivity activity;

    public PictureQuotesBackListener(PictureQuotesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateLong(activity);
        activity.onBackPressed();
    }
}
