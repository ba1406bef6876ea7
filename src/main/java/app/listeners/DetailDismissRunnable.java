/*
 * Posted task that dismisses the detail screen's progress dialog, so that the dismissal runs on
 * the thread it is posted to.
 */
package app.listeners;

import com.galnonia.goodlifethoughts.activities.DetailActivity;

public class DetailDismissRunnable implements Runnable {
    public final DetailActivity activity;

    public DetailDismissRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.progressDialog.dismiss();
    }
}
