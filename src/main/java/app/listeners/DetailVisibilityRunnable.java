/*
 * Brings the detail screen's bottom buttons and ad container back into view if they were hidden.
 */
package app.listeners;

import android.view.View;

import com.galnonia.goodlifethoughts.activities.DetailActivity;

public class DetailVisibilityRunnable implements Runnable {
    public final DetailActivity activity;

    public DetailVisibilityRunnable(DetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.bottomButtons.getVisibility() == View.INVISIBLE) {
            activity.bottomButtons.setVisibility(View.VISIBLE);
        }
        // The container is checked for null and may have been INVISIBLE or GONE. Either one
        // becomes VISIBLE, while an already visible container is left alone.
        if (activity.adContainer != null && (activity.adContainer.getVisibility() == View.INVISIBLE
                || activity.adContainer.getVisibility() == View.GONE)) {
            activity.adContainer.setVisibility(View.VISIBLE);
        }
    }
}
