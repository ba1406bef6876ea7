/*
 * Handles the articles list's back button. It gives a long vibration through the list's activity
 * field, then runs the list's normal back navigation.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.activities.ArticlesListActivity;

public class ArticlesBackListener implements View.OnClickListener {

    public final ArticlesListActivity activity;

    public ArticlesBackListener(ArticlesListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateLong(activity.activity);
        activity.onBackPressed();
    }
}
