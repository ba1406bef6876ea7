/*
 * Reads the notificationId extra from the action's intent and cancels that notification; any error
 * is only logged.
 */
package com.galnonia.goodlifethoughts.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.ads.AppUtils;

/**
 * The DISMISS action of a video notification: cancels the notification whose id it carries.
 */
public class VideoDismissActionReceiver extends BroadcastReceiver {

    @Override
    public final void onReceive(Context context, Intent intent) {
        try {
            // With the -1 default and the positive check, a missing extra, or an id of 0 or below,
            // cancels nothing.
            int notId = intent.getIntExtra("notificationId", -1);
            if (notId > 0) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notId);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }
}
