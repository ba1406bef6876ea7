/*
 * Back button on the quote preview: it vibrates for the long duration, then runs the activity's
 * normal back handling.
 */
package app.listeners;

import android.view.View;

import com.galnonia.goodlifethoughts.activities.QuotePreviewActivity;

import app.ads.AppUtils;

public class PreviewBackClickListener implements View.OnClickListener {
    public final QuotePreviewActivity activity;

    public PreviewBackClickListener(QuotePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateLong(activity);
        activity.onBackPressed();
    }
}
