package app.listeners;

import com.galnonia.goodlifethoughts.activities.DetailQuoteImageActivity;

public class DismissDialogRunnable implements Runnable {

    private final DetailQuoteImageActivity activity;

    public DismissDialogRunnable(DetailQuoteImageActivity activity) {
        this.activity = activity;
    }

    /**
     * Closes the activity's progress dialog. progressDialog must be non-null when this runs.
     */
    @Override
    public void run() {
        activity.progressDialog.dismiss();
    }
}
