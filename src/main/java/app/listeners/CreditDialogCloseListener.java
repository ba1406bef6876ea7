/*
 * Close button of the online photos credit dialog: gives a short vibration, dismisses the dialog
 * and logs a CLOSE_CREDIT event in the ONLINE_PHOTO group under the screen's name.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.goodlifethoughts.activities.OnlinePhotosListActivity;

import app.ads.AppUtils;

public class CreditDialogCloseListener implements View.OnClickListener {

    private final OnlinePhotosListActivity activity;
    private final Dialog dialog;

    public CreditDialogCloseListener(OnlinePhotosListActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateShort(activity);
        dialog.dismiss();
        AppUtils.logEvent(activity.analytics, activity.screenName, "EVENT", "ONLINE_PHOTO", "CLOSE_CREDIT");
    }
}
