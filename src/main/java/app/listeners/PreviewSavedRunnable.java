/*
 * Runs after a quote image is saved: it shows the saved-in-gallery toast, reveals the view button
 * and the saved label, then closes the progress dialog.
 */
package app.listeners;

import android.view.View;
import android.widget.Toast;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.QuotePreviewActivity;

import app.ads.AppUtils;

public class PreviewSavedRunnable implements Runnable {
    public final QuotePreviewActivity activity;

    public PreviewSavedRunnable(QuotePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The toast uses the application context, so it does not depend on the activity's window.
        AppUtils.showToast(activity.getApplicationContext(),activity.getResources().getString(R.string.saved_in_gallery_toast),Toast.LENGTH_LONG);
        activity.viewButton.setVisibility(View.VISIBLE);
        activity.savedText.setVisibility(View.VISIBLE);
        // The dialog is closed last, after the result controls are visible.
        AppUtils.dismissSafely(activity.progressDialog);
    }
}
