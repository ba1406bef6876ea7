/*
 * Share-with-friends button of the main screen's share dialog. It closes the dialog, starts the
 * app share and records in the app prefs that the user shared. It then counts the action with
 * AppSession and logs the tap.
 */
package app.listeners;

import android.view.View;

import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.PrefsHelper;

import com.galnonia.goodlifethoughts.activities.MainActivity;

public class ShareFriendsListener implements View.OnClickListener {

    public final MainActivity activity;

    public ShareFriendsListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateShort(activity);
        activity.shareDialog.dismiss();
        AppUtils.shareApp(activity);
        PrefsHelper prefs = activity.prefs;
        // With prefs null the flag is not stored, while the share, count and logging still run.
        if (prefs != null) {
            prefs.editor.putBoolean("KEY_SHARE_APP_WITH_FRIENDS", true);
            prefs.editor.commit();
        }
        AppSession.countAction();
        AppUtils.logEvent(activity.analytics, activity.className, "EVENT", "SHARE_APP_TAP", "SHARE");
    }
}
