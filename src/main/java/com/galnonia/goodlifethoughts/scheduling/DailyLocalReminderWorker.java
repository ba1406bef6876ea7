/*
 * Runs as a WorkManager job for the daily local reminder. doWork loads and refreshes the shared
 * PrefsHelper into preferences, then calls showReminder when the reminder setting is on.
 * showReminder resets IS_NOTIFICATION_OPENED and copies USE_DECRYPTION into the static
 * EncryptionSettings.useDecryption flag. It then starts a read through a new QuoteRepository and
 * hands this worker to ReminderCallback.
 */
package com.galnonia.goodlifethoughts.scheduling;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galnonia.goodlifethoughts.R;

import app.ads.AppUtils;
import app.ads.EncryptionSettings;
import app.ads.PrefsHelper;
import app.database.QuoteRepository;
import app.database.UnreadQuoteQuery;
import app.listeners.ReminderCallback;
import app.model.Article;

import java.util.ArrayList;

public class DailyLocalReminderWorker extends Worker {

    public QuoteRepository reminderHelper = null;
    public ArrayList items = null;
    public PrefsHelper preferences = null;
    public final Context context;
    public Article article = null;

    public DailyLocalReminderWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    /**
     * Needs doWork to have set preferences first; if it is called earlier, the null field throws
     * inside the try and the error is only logged.
     */
    public final void showReminder() {
        try {
            preferences.editor.putBoolean("IS_NOTIFICATION_OPENED", false);
            // commit writes synchronously, so the reset is stored before the quote read starts.
            preferences.editor.commit();
            // This is a static field, so the value holds for every later reader of
            // EncryptionSettings in the process, not just this worker.
            EncryptionSettings.useDecryption = preferences.preferences.getBoolean("USE_DECRYPTION", false);

            items = new ArrayList<>();
            reminderHelper = new QuoteRepository(context);
            // One random unread quote; ReminderCallback posts it as the text notification.
            reminderHelper.database.read(new UnreadQuoteQuery(reminderHelper, new ReminderCallback(1, this)));

        } catch (Exception e) {
            AppUtils.logError(e);
        }

    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        try {
            preferences = PrefsHelper.getInstance(context);
            preferences.refresh();

            // Defaults to true, so reminders run until the user disables them in the settings switch
            // that also gates the alarms at boot.
            boolean showDailyLocalReminder = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_notification_enable), true);
            if (showDailyLocalReminder) showReminder();

        } catch (Exception e) {
            AppUtils.logError(e);
        }

        // Returns success as soon as showReminder returns, without waiting on the read, and also
        // after errors, so the work is not retried.
        return ListenableWorker.Result.success();
    }


}
