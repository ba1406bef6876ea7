/*
 * Runs as a WorkManager job that posts a text notification from the
 * KEY_WORK_REQUEST_NOTIFICATION_DATA input string. It is gated by the pref_text_not_active_key
 * preference, which defaults to on. Unlike ArticleNotificationWorker, it checks the preference
 * before touching PrefsHelper and refreshes the config only when it will post.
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
import app.ads.PrefsHelper;
import app.notify.NotificationHelper;

public class TextNotificationWorker extends Worker {
    public final Context context;

    public TextNotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        try {

            String articleDataString = getInputData().getString("KEY_WORK_REQUEST_NOTIFICATION_DATA");
            // Null or empty input skips the post and still reports success.
            if (articleDataString != null && !articleDataString.isEmpty()) {
                try {
                    boolean ShowThoughtOfDayNotification = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_text_not_active_key), true);
                    if (ShowThoughtOfDayNotification){
                        PrefsHelper config = PrefsHelper.getInstance(context);
                        config.refresh();
                        // Called after config.refresh(), the same order ArticleNotificationWorker
                        // uses before it posts.
                        NotificationHelper.showTextNotification(context, articleDataString);
                    }
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }

        // Always returns success, even after a logged error, so WorkManager does not retry.
        return ListenableWorker.Result.success();
    }


}
