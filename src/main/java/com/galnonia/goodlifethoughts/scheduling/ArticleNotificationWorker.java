/*
 * Runs as a WorkManager job that posts an article notification from the
 * KEY_WORK_REQUEST_NOTIFICATION_DATA input string. It refreshes the shared PrefsHelper first. It
 * posts only while the preference under pref_tod_not_active_key is on, which is the default.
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

public class ArticleNotificationWorker extends Worker {

    public final Context context;

    public ArticleNotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public final ListenableWorker.Result doWork() {
        try {

            PrefsHelper config = PrefsHelper.getInstance(context);
            config.refresh();

            String articleDataString = getInputData().getString("KEY_WORK_REQUEST_NOTIFICATION_DATA");
            // Missing or empty input posts nothing but still ends in success.
            if (articleDataString != null && !articleDataString.isEmpty()) {
                try {
                    // This inner try keeps a failure here apart from the config refresh above;
                    // both kinds of failure are only logged.
                    boolean ShowThoughtOfDayNotification = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.pref_tod_not_active_key), true);
                    if (ShowThoughtOfDayNotification) NotificationHelper.showArticleNotification(context, articleDataString);
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }

        // Success is returned on every path, caught errors included, so WorkManager never retries
        // this work.
        return ListenableWorker.Result.success();
    }


}
