/*
 * Close-button handler for the credits screen: it counts one action, vibrates for the long
 * duration and finishes the activity.
 */
package app.listeners;

import android.view.View;

import com.galnonia.goodlifethoughts.activities.CreditsActivity;

import app.ads.AppSession;
import app.ads.AppUtils;

public class CreditsCloseClickListener implements View.OnClickListener {

    public final CreditsActivity activity;

    public CreditsCloseClickListener(CreditsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The action is counted before finishing, so it is recorded even though the screen closes
        // at once.
        AppSession.countAction();
        AppUtils.vibrateLong(activity);
        activity.finish();
    }
}
