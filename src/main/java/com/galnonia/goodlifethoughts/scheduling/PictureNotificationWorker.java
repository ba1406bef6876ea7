/*
 * Runs as a one-time WorkManager job, enqueued by MyFirebaseMessagingService for picture messages
 * that can be shown at once. It reads the picture notification JSON stored under
 * KEY_REMOTE_NOT_IMAGE and passes it to NotificationHelper.handleNotificationJson when picture
 * notifications are enabled.
 */
package com.galnonia.goodlifethoughts.scheduling;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.preference.PreferenceManager;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.galnonia.goodlifethoughts.R;

import app.notify.NotificationHelper;
import app.ads.PrefsHelper;
import app.ads.AppUtils;

public class PictureNotificationWorker extends Worker {
    public Context context=null;
    public PrefsHelper prefs =null;
    public PictureNotificationWorker(
            @NonNull Context context,
            @NonNull WorkerParameters params) {
        super(context, params);
        this.context=context;
    }

    @Override
    public ListenableWorker.Result doWork() {
        try{
            prefs=PrefsHelper.getInstance(context);
            prefs.refresh();
            // An empty or missing key means nothing is pending and the job simply ends; this
            // worker does not clear the key after use.
            String notificationJSON=prefs.preferences.getString("KEY_REMOTE_NOT_IMAGE","");
            if(!notificationJSON.isEmpty()){
                try{
                    boolean isPictureNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(context).
                            getBoolean(context.getResources().getString(R.string.key_picture_notification_enable), true);
                    // The setting is checked again at run time, so turning it off after the
                    // message arrived suppresses the picture.
                    if(isPictureNotificationEnabled){
                       NotificationHelper.handleNotificationJson(context,notificationJSON);
                    }
                }catch (Exception ex){
                    AppUtils.logError(ex);
                }
            }
            // Success is returned on every path, errors included, so WorkManager never retries
            // this job.
            return ListenableWorker.Result.success();
        }catch (Exception ex){
            AppUtils.logError(ex);
            return ListenableWorker.Result.success();
        }
    }
}
