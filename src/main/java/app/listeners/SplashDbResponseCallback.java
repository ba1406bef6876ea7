package app.listeners;

import android.widget.Toast;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.SplashScreenActivity;

import app.database.callback.AsyncCallbackTask;
import app.ads.AppUtils;

public class SplashDbResponseCallback extends AsyncCallbackTask {

    private final SplashScreenActivity activity;

    public SplashDbResponseCallback(SplashScreenActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The result arrives as a Long; only exactly 1 counts as success, so 0, -1 or 2 all take
        // the failure path.
        Long result = (Long) response;
        // A null result throws when it is unboxed for the comparison; the catch still opens the
        // main screen, passing false.
        try {
            if (result == 1) {
                activity.prefs.editor.putBoolean("KEY_IS_DB_READY", true);
                // commit writes synchronously, so each flag is stored before the main screen is
                // opened.
                activity.prefs.editor.commit();
                activity.prefs.editor.putBoolean("USE_DECRYPTION", false);
                activity.prefs.editor.commit();
                activity.openMainWithEvent(true, "DB_REMOTE_COPY");
            } else {
                activity.prefs.editor.putBoolean("KEY_IS_DB_READY", false);
                activity.prefs.editor.commit();
                activity.openMainWithEvent(false, "DB_REMOTE_COPY");
                AppUtils.showToast(activity.currentActivity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            activity.openMainWithEvent(false, "DB_REMOTE_COPY");
            AppUtils.logError(e);
        }
    }
}
