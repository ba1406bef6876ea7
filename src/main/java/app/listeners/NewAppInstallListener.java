/*
 * Install button of the new-app dialog: it vibrates, opens the given package in the store, shows a
 * thank-you toast, logs a NEW_APP_INSTALL event and closes the dialog after a short delay.
 */
package app.listeners;

import android.app.Dialog;
import android.os.Handler;
import android.view.View;
import android.widget.Toast;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;

import app.ads.AppUtils;

public class NewAppInstallListener implements View.OnClickListener {
    public final MainActivity activity;
    public final String packageName;
    public final Dialog dialog;

    public NewAppInstallListener(MainActivity activity, String packageName, Dialog dialog) {
        this.activity = activity;
        this.packageName = packageName;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateLong(activity);
        // packageName comes from the constructor, so each dialog button can point at a different
        // app.
        AppUtils.openAppInStore(activity, packageName);
        AppUtils.showToast(activity, activity.getString(R.string.thankyou_toast), Toast.LENGTH_LONG);
        AppUtils.logEvent(activity.analytics, activity.className, "EVENT", "NEW_APP",
                "NEW_APP_INSTALL");
        // new Handler() binds to the looper of the click thread, the main thread, so dismiss runs
        // there 500 ms later. The dialog stays briefly visible while the store opens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }, 500);
    }
}
