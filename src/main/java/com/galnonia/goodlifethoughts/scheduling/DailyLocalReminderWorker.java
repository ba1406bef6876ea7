package com.galnonia.goodlifethoughts.scheduling;

import work.WorkResult;

import tasks.QueuedTask;

import executors.TaskExecutor;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.models.Article;

import callbacks.ReminderCallback;

import base.DataRepository;

import prefs.PreferenceProvider;

import java.util.ArrayList;

import utils.AppConfig;
import utils.AppState;
import utils.AppUtils;

/**
 * Daily reminder worker; when the preference allows, it queues a repository task that reports back
 * through a callback holding this worker.
 */
public class DailyLocalReminderWorker extends Worker {

    public DataRepository reminderHelper = null;
    public ArrayList items = null;
    public AppConfig preferences = null;
    public final Context context;
    public Article article = null;

    public DailyLocalReminderWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Needs doWork to have set preferences first; called directly it would throw and only log.
     */
    public final void showReminder() {
        try {
            // The opened flag is cleared before each reminder is queued.
            preferences.putBoolean("IS_NOTIFICATION_OPENED", false);
            AppState.useDecryption = preferences.getBoolean("USE_DECRYPTION");

            // The list and repository are fresh on each run, so nothing carries over between runs.
            items = new ArrayList<>();
            reminderHelper = new DataRepository(context);
            ((TaskExecutor) reminderHelper.executor).execute(new QueuedTask(reminderHelper, 3, new ReminderCallback(1, this)));

        } catch (Exception e) {
            AppUtils.logException(e);
        }

    }

    @NonNull
    @Override
    public final WorkResult doWork() {
        try {
            preferences = AppConfig.getInstance(context);
            preferences.refresh();

            // Defaults to true, so reminders run until the user disables them.
            boolean showDailyLocalReminder = PreferenceProvider.getPreferences(context).getBoolean(context.getResources().getString(R.string.pref_local_reminder_key), true);
            if (showDailyLocalReminder) showReminder();

        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // Returns right after queueing; the queued task may still be running.
        return WorkResult.create();
    }


}
