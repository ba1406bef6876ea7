package com.galnonia.goodlifethoughts.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

/**
 * This will schedule the Worker class.
 */

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast builds one fresh request for DailyLocalReminderWorker and enqueues it.
        WorkRequest request = new OneTimeWorkRequest.Builder
                (DailyLocalReminderWorker.class)
                .build();
        WorkManager.getInstance(context).enqueue(request);
    }
}
