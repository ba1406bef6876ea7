package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.goodlifethoughts.activities.DetailArticleActivity;

import app.ads.AppUtils;

public class ArticleCreditCloseListener implements View.OnClickListener {

    private final DetailArticleActivity activity;
    private final Dialog dialog;

    public ArticleCreditCloseListener(DetailArticleActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    /**
     * Closes the article credit dialog. The event is logged after dismissal under CREDIT_ARTICLE /
     * CLOSE.
     */
    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity.activity);
        dialog.dismiss();
        AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "CREDIT_ARTICLE", "CLOSE");
    }
}
