/*
 * Handles the result of copying the remote database. A result of 1 marks the database ready, turns
 * decryption off and restarts the app from the splash screen. Any other result marks it not ready
 * and shows an error toast. In every case, a MainRefreshRunnable is posted to the UI thread
 * afterwards.
 */
package app.listeners;

import android.content.Intent;
import android.widget.Toast;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.activities.SplashScreenActivity;

import app.ads.AppUtils;
import app.database.callback.AsyncCallbackTask;

public class RemoteDbCopyCallback extends AsyncCallbackTask {

    public final MainActivity activity;


    public RemoteDbCopyCallback(MainActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        // The cast sits outside the try, so a response that is not a Long throws here. A null
        // response becomes an unboxing NullPointerException inside the try and ends in the error
        // toast.
        Long result = (Long) response;
        try {
            if (result.longValue() == 1L) {
                // Each preference is committed at once, so the ready flag is saved before
                // USE_DECRYPTION is changed.
                activity.prefs.editor.putBoolean("KEY_IS_DB_READY", true);
                activity.prefs.editor.commit();
                activity.prefs.editor.putBoolean("USE_DECRYPTION", false);
                activity.prefs.editor.commit();
                AppUtils.logEvent(activity.analytics, activity.className, "EVENT", "DB_REMOTE_COPY", "TRUE");
                // MainActivity is finished, the splash screen is started on the application
                // context, and finishAffinity clears the rest of the task, so the app starts fresh
                // with the new database.
                activity.finish();
                activity.startActivity(
                            new Intent(activity.getApplicationContext(), SplashScreenActivity.class)
                    );
                activity.finishAffinity();
            } else {
                // Any value other than 1, such as 0, stores false, so the database is not used as
                // ready.
                activity.prefs.editor.putBoolean("KEY_IS_DB_READY", false);
                activity.prefs.editor.commit();
                AppUtils.logEvent(activity.analytics, activity.className, "EVENT", "DB_REMOTE_COPY", "FALSE");
                AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            }

        } catch (Exception e) {
            AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }
        // This runs after success, failure and exceptions alike, even once the activity has been
        // finished.
        activity.runOnUiThread(new MainRefreshRunnable(RemoteDbCopyCallback.this));
    }
}
