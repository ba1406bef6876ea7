package com.galnonia.goodlifethoughts.scheduling;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import androidx.work.Configuration;
import androidx.work.impl.WorkManagerImpl;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import java.util.stream.Collectors;

/** Test helpers for the reminder and push notification tests: the clock's wall time, WorkManager, posted notifications. */
public final class Notices {

    /** Makes the default time zone show the given wall time now (the app reads hours from Calendar.getInstance()). */
    public static void setLocalTime(int hour, int minute) {
        // Milliseconds since UTC midnight, taken once so the offset below matches this very
        // instant.
        long utcOfDay = System.currentTimeMillis() % 86400000L;
        // Offset = wanted time of day minus UTC time of day, so the clock reads exactly hh:mm:00
        // now and runs on from there; 08:30 at 10:00 UTC gives -5400000 (UTC-1:30).
        TimeZone.setDefault(new SimpleTimeZone((int) ((hour * 60L + minute) * 60000L - utcOfDay), "Test"));
    }

    /** A fresh WorkManager for this test's application (the manifest's initializer does not run under Robolectric). */
    public static void startWorkManager(Context context) {
        Configuration config = new Configuration.Builder().build();
        WorkManagerImpl.setDelegate(new WorkManagerImpl(context, config, new WorkManagerTaskExecutor(config.getTaskExecutor())));
    }

    /** Leaves WorkManager uninitialised again, as other tests expect. */
    public static void stopWorkManager() {
        WorkManagerImpl.setDelegate(null);
    }

    public static List<Notification> posted(Context context) {
        return shadowOf(context.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    public static String text(Notification notification) {
        // A notification without text gives the string "null", not null.
        return String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** The alarms whose broadcast goes to the given receiver. */
    public static List<ShadowAlarmManager.ScheduledAlarm> alarmsOf(Context context, Class<?> receiver) {
        // Alarms without a PendingIntent, or whose intent names no component, are skipped.
        return shadowOf(context.getSystemService(AlarmManager.class)).getScheduledAlarms().stream()
                .filter(a -> a.operation != null && shadowOf(a.operation).getSavedIntent().getComponent() != null
                        && receiver.getName().equals(shadowOf(a.operation).getSavedIntent().getComponent().getClassName()))
                .collect(Collectors.toList());
    }
}
