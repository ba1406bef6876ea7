/*
 * Handles a notification's update action. It opens the store listing for this app's own package,
 * cancels the notification whose id arrived in the notificationId extra, and logs an
 * APP_UPDATE_LISTENER analytics event with that id and the action extra. A null intent is ignored,
 * and every other failure is caught and logged.
 */
package com.galnonia.goodlifethoughts.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.ads.AppUtils;

public class NotificationUpdateActionReceiver extends BroadcastReceiver {
    public FirebaseAnalytics analytics = null;

    @Override
    public final void onReceive(@NonNull Context context, @Nullable Intent intent) {
        if (intent != null) {
            try {
                analytics = FirebaseAnalytics.getInstance(context);
                Intent storeIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // NEW_TASK is needed because a receiver's context has no activity task to start
                // into.
                storeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This runs before the extras are read, so if starting the store throws, the
                // notification stays and no event is logged.
                context.startActivity(storeIntent);
                int notId = intent.getIntExtra("notificationId", -1);
                String action = intent.getStringExtra("action");
                // The default of -1 means no id was passed; ids of zero or below are never
                // cancelled but are still logged.
                if (notId > 0) {
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    notificationManager.cancel(notId);
                }
                Bundle params = new Bundle();
                params.putInt("notId", notId);
                params.putString("action", action);
                analytics.logEvent("APP_UPDATE_LISTENER", params);
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
    }
}
