/*
 * Posted on the UI thread after the remote database copy, to call AppUtils.showLoadingDialog with
 * MainActivity's loadingDialog, a false flag and an empty message.
 */
package app.listeners;

import app.ads.AppUtils;

public class MainRefreshRunnable implements Runnable {
    public final RemoteDbCopyCallback callback;

    public MainRefreshRunnable(RemoteDbCopyCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        // It reaches the activity through the callback's activity field.
        AppUtils.showLoadingDialog(callback.activity, callback.activity.loadingDialog, false, "");
    }
}
