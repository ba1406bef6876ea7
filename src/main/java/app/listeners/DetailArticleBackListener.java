/*
 * Back button on the article detail screen: it vibrates for the long duration, then runs the
 * activity's normal back handling.
 */
package app.listeners;

import android.view.View;

import com.galnonia.goodlifethoughts.activities.DetailArticleActivity;

import app.ads.AppUtils;

public class DetailArticleBackListener implements View.OnClickListener {
    public final DetailArticleActivity activity;

    public DetailArticleBackListener(DetailArticleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The vibration takes its context from the activity's activity field.
        AppUtils.vibrateLong(activity.activity);
        activity.onBackPressed();
    }
}
