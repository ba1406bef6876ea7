/*
 * Close button of the new-app dialog: it vibrates, dismisses the dialog and logs a NEW_APP CLOSE
 * analytics event under the activity's class name.
 */
package app.listeners;

import android.app.Dialog;
import android.view.View;

import com.galnonia.goodlifethoughts.activities.MainActivity;

import app.ads.AppUtils;

public class NewAppDialogCloseListener implements View.OnClickListener {
    public final MainActivity activity;
    public final Dialog dialog;

    public NewAppDialogCloseListener(MainActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateLong(activity);
        // The dialog is dismissed before logging, so the log call cannot keep it on screen.
        dialog.dismiss();
        AppUtils.logEvent(activity.analytics, activity.className, "EVENT", "NEW_APP",
                "CLOSE");
    }
}
