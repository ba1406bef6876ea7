/*
 * After a device boot, reads the saved local alarms and schedules a daily alarm for each one
 * switched on, but only while the notification preference is enabled.
 */
package com.galnonia.goodlifethoughts.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import app.model.LocalAlarm;
import app.notify.NotificationHelper;
import app.ads.PrefsHelper;

import java.util.ArrayList;

public class BootCompletedReceiver extends BroadcastReceiver {
    public BootCompletedReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // A null action or context ends the receiver before any preference is read.
        if (intent.getAction() == null) return;
        if (context == null) return;
        // Accepts the standard boot action and the quick-boot power-on action, compared ignoring
        // case.
        if ("android.intent.action.BOOT_COMPLETED".equalsIgnoreCase(intent.getAction()) ||
                "android.intent.action.QUICKBOOT_POWERON".equalsIgnoreCase(intent.getAction())) {
            PrefsHelper prefsHelper = PrefsHelper.getInstance(context);
            // Defaults to true, so alarms are rescheduled unless the preference was turned off.
            if (Boolean.valueOf(PreferenceManager.getDefaultSharedPreferences(context)
                    .getBoolean("key_notification_enable", true))) {
                ArrayList<LocalAlarm> localAlarms;
                localAlarms = prefsHelper.getAlarms();
                // A null list schedules nothing; alarms with isAlarmOn false are skipped.
                if (localAlarms != null)
                    for (LocalAlarm alarm : localAlarms) {
                        if (alarm.isAlarmOn) {
                            NotificationHelper.scheduleDailyAlarm(context, alarm.hour, alarm.minute);
                        }
                    }
            }
        }
    }
}
