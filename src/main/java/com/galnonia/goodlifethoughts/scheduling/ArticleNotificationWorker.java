package com.galnonia.goodlifethoughts.scheduling;

import work.WorkResult;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galnonia.goodlifethoughts.R;

import prefs.PreferenceProvider;

import notifications.NotificationHelper;

import utils.AppConfig;
import utils.AppUtils;

/**
 * Shows the article notification carried in the input data, unless the user turned that preference
 * off.
 */
public class ArticleNotificationWorker extends Worker {

    public final Context context;

    public ArticleNotificationWorker(@NonNull Context context, @NonNull WorkerParameters params) {
        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public final WorkResult doWork() {
        try {

            AppConfig config = AppConfig.getInstance(context);
            // Config is refreshed before the input check, so it runs even when there is nothing to
            // show.
            config.refresh();

            String articleDataString = getInputData().getString("KEY_WORK_REQUEST_NOTIFICATION_DATA");
            // Null or empty data skips the notification entirely.
            if (articleDataString != null && !articleDataString.isEmpty()) {
                try {
                    // The preference defaults to true, so a user who never set it still gets
                    // notifications.
                    boolean ShowThoughtOfDayNotification = PreferenceProvider.getPreferences(context).getBoolean(context.getResources().getString(R.string.pref_tod_not_active_key), true);
                    if (ShowThoughtOfDayNotification) NotificationHelper.showArticleNotification(context, articleDataString);
                } catch (Exception e) {
                    AppUtils.logException(e);
                }
            }
        } catch (Exception e) {
            AppUtils.logException(e);
        }

        // Every path returns the same result, including after caught exceptions, so a failure does
        // not change the outcome WorkManager sees.
        return WorkResult.create();
    }


}
