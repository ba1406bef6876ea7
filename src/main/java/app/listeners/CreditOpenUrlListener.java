package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;

import com.galnonia.goodlifethoughts.activities.ArticleSourceActivity;
import com.galnonia.goodlifethoughts.activities.DetailArticleActivity;
import com.galnonia.goodlifethoughts.activities.MainActivity;

import app.ads.AppUtils;

public class CreditOpenUrlListener implements View.OnClickListener {

    private final DetailArticleActivity activity;
    private final Dialog dialog;

    public CreditOpenUrlListener(DetailArticleActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity.activity);
        // Opens the source of the static MainActivity.selectedArticle in ArticleSourceActivity.
        activity.startActivity(new Intent(activity, ArticleSourceActivity.class)
                .putExtra("SOURCE_URL", MainActivity.selectedArticle.getSrc())
                .putExtra("SOURCE_TITLE", MainActivity.selectedArticle.getTitle())
                .putExtra("SHOW_SOURCE", true));
        // The dismissal is posted with a 1000 ms delay on a Handler bound to the calling thread's
        // looper, so the dialog stays up while the new screen starts; the event below is logged at
        // once, before the dismissal runs.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 1000);
        AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "CREDIT_ARTICLE", "OPEN_URL");
    }
}
