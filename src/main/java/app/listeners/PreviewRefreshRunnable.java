/*
 * Posted task that closes the preview's progress dialog through AppUtils.dismissSafely.
 */
package app.listeners;

import com.galnonia.goodlifethoughts.activities.QuotePreviewActivity;

import app.ads.AppUtils;

public class PreviewRefreshRunnable implements Runnable {
    public final QuotePreviewActivity activity;

    public PreviewRefreshRunnable(QuotePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Dismissal goes through the helper and does not call the dialog directly.
        AppUtils.dismissSafely(activity.progressDialog);
    }
}
