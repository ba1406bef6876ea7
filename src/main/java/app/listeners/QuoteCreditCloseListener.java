package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.goodlifethoughts.activities.DetailQuoteImageActivity;

import app.ads.AppUtils;

public class QuoteCreditCloseListener implements View.OnClickListener {

    private final DetailQuoteImageActivity activity;
    private final Dialog dialog;

    public QuoteCreditCloseListener(DetailQuoteImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Unlike the article credit dialog, this logs under screenName with category CREDIT.
        AppUtils.vibrateShort(activity);
        dialog.dismiss();
        AppUtils.logEvent(activity.analytics, activity.screenName, "EVENT", "CREDIT", "CLOSE");
    }

}
