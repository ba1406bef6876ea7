/*
 * Follows a daily reminder from the scheduled alarm through the WorkManager job to the posted
 * notification and the screen it opens. The test schedules an 8:00 alarm, replays the alarm's
 * saved intent into AlarmReceiver, and checks the quote row behind the notification in good.db. It
 * then turns notifications off and replays the alarm again: the job still runs, but no second
 * notification appears. The work manager is stopped after each test.
 */
package com.galnonia.goodlifethoughts.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.galnonia.goodlifethoughts.Screens;
import com.galnonia.goodlifethoughts.activities.DetailActivity;
import com.galnonia.goodlifethoughts.activities.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import app.ads.PrefsHelper;
import app.notify.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @After
    public void stopWorkManager() {
        Notices.stopWorkManager();
    }

    @Test
    public void dailyAlarmPostsAnUnreadQuoteThatOpensItsDetailUnlessNotificationsAreOff() {
        Application app = RuntimeEnvironment.getApplication();
        // Clears app preferences, so an earlier test's settings cannot affect what the alarm does.
        PrefsHelper.getInstance(app).editor.clear().commit();
        Notices.startWorkManager(app);
        NotificationHelper.scheduleDailyAlarm(app, 8, 0);
        // Takes the intent saved in the first registered alarm's PendingIntent, so the receiver
        // gets exactly what the alarm would deliver.
        Intent scheduled = shadowOf(Notices.alarmsOf(app, AlarmReceiver.class).get(0).operation).getSavedIntent();

        // The receiver hands the work to a job, so the notification appears asynchronously.
        new AlarmReceiver().onReceive(app, scheduled);
        Screens.waitUntil(() -> Notices.posted(app).size() == 1);
        Notification posted = Notices.posted(app).get(0);
        Intent tap = shadowOf(posted.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("good.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT DESCRIPTION, READ, CATEGORY_ID FROM QUOTE_DETAILS WHERE ID = ?",
                     new String[]{tap.getStringExtra("STORY_ID")})) {
            assertTrue(row.moveToFirst());
            // The notification text may be a shortened form of the quote, so only a prefix match
            // is checked.
            assertTrue(row.getString(0).startsWith(Notices.text(posted)));
            // The quote must be unread (READ not 1) and come from one of the six listed
            // categories.
            assertTrue(row.getInt(1) != 1 && Arrays.asList(1166, 1173, 1183, 1187, 1300, 1207).contains(row.getInt(2)));
        }

        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        // MainActivity goes on to the detail screen after a delay, so the test waits until it has
        // started something.
        Screens.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(tap.getStringExtra("STORY_ID"), detail.getStringExtra("STORY_ID"));

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_notification_enable", false).commit();
        new AlarmReceiver().onReceive(app, scheduled);
        // A second succeeded run shows the job ran even with notifications off; the count of
        // posted notifications must stay at one.
        Screens.waitUntil(() -> succeeded(app) == 2);
        assertEquals(1, Notices.posted(app).size());
    }

    /**
     * Counts this worker's runs in SUCCEEDED state by its class-name tag; any failure of the
     * blocking get() is rethrown as an assertion error, so the test fails instead of hanging.
     */
    private static long succeeded(Application app) {
        try {
            List<WorkInfo> runs = WorkManager.getInstance(app).getWorkInfosByTag(DailyLocalReminderWorker.class.getName()).get();
            return runs.stream().filter(w -> w.getState() == WorkInfo.State.SUCCEEDED).count();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
