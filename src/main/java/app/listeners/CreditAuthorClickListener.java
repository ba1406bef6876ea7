/*
 * Handles the credit dialog's author button on the picture detail screen. It vibrates, opens the
 * screen's authorLink, closes the dialog and logs an OPEN_AUTHOR_LINK event under the screen's
 * name.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.goodlifethoughts.activities.DetailQuoteImageActivity;

import app.ads.AppUtils;

public class CreditAuthorClickListener implements View.OnClickListener {

    private final DetailQuoteImageActivity activity;
    private final Dialog dialog;

    public CreditAuthorClickListener(DetailQuoteImageActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity);
        // authorLink is read at click time, so the link in use is the one the screen holds then.
        AppUtils.openUrl(activity, activity.authorLink);
        dialog.dismiss();
        AppUtils.logEvent(activity.analytics, activity.screenName, "EVENT", "CREDIT", "OPEN_AUTHOR_LINK");
    }
}
