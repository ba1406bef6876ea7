/*
 * Tests the reminder list screen in Robolectric. Each test opens it through `open()`, clicks its
 * buttons and checks what was stored in the shared `PrefsHelper`, what `AlarmManager` scheduled,
 * and which dialogs and intents came out. `Notices.setLocalTime` sets the wall clock before each
 * add, so the half-hour rounding can be checked. `clear()` runs before every test and empties the
 * stored preferences, so the alarm list starts empty. `restoreZone()` runs after every test and
 * puts the JVM's default time zone back.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.preference.PreferenceManager;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.scheduling.AlarmReceiver;
import com.galnonia.goodlifethoughts.scheduling.Notices;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import app.ads.PrefsHelper;
import app.model.LocalAlarm;

@RunWith(RobolectricTestRunner.class)
public class NotificationListActivityTest {

    /**
     * Captured when the test instance is built, so `restoreZone` can put back whatever default
     * zone was in force before the test ran.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private PrefsHelper prefs;

    @Before
    public void clear() {
        prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        // Empties every stored preference, including the alarm list, so the last-added lookup and
        // the count of four below see only this test's alarms.
        prefs.editor.clear().commit();
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /**
     * Builds and fully sets up a new screen each call, so every call reloads its list from
     * preferences.
     */
    private NotificationListActivity open() {
        return Robolectric.buildActivity(NotificationListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), NotificationListActivity.class)).setup().get();
    }

    @Test
    public void addingReminderAtNextHalfHourStoresListsAndSchedulesDailyAlarm() {
        NotificationListActivity screen = open();
        // Each row is now-hour, now-minute, expected-hour, expected-minute; 10:10 rounds to 10:30
        // and 10:40 to 11:00, 10:57 skips the three-minute-away 11:00 slot and lands on 11:30, and
        // 23:40 wraps to 0:00.
        int[][] nowAndExpected = {{10, 10, 10, 30}, {10, 40, 11, 0}, {10, 57, 11, 30}, {23, 40, 0, 0}};
        List<String> labels = new ArrayList<>();
        for (int[] c : nowAndExpected) {
            Notices.setLocalTime(c[0], c[1]);
            // Read after the clock is set, so it is the reference for the trigger-time window
            // checked below.
            long before = System.currentTimeMillis();
            screen.findViewById(R.id.notification_add_alarm).performClick();

            // The newest alarm is at the end of the stored list, so each click appends rather than
            // inserts.
            LocalAlarm alarm = prefs.getAlarms().get(prefs.getAlarms().size() - 1);
            assertTrue(alarm.isAlarmOn);
            // Hour and minute are compared as plain ints, so midnight is written "0:0", not
            // "00:00".
            assertEquals(c[2] + ":" + c[3], alarm.hour + ":" + alarm.minute);
            labels.add(alarm.label);

            // The alarm is found by a trigger time equal to its `alarmId`, so the stored id holds
            // the trigger time in epoch millis.
            ShadowAlarmManager.ScheduledAlarm scheduled = Notices.alarmsOf(screen, AlarmReceiver.class).stream()
                    .filter(a -> a.triggerAtTime == alarm.alarmId).findFirst().get();
            assertEquals(AlarmManager.RTC_WAKEUP, scheduled.type);
            // A repeat interval of one day makes the reminder fire daily at the same time.
            assertEquals(AlarmManager.INTERVAL_DAY, scheduled.interval);
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(scheduled.triggerAtTime);
            assertEquals(c[2] * 60 + c[3], at.get(Calendar.HOUR_OF_DAY) * 60 + at.get(Calendar.MINUTE));
            // The trigger must be in the future and under 35 minutes away; the widest case here is
            // 10:57 to 11:30, which is 33 minutes.
            assertTrue(scheduled.triggerAtTime > before && scheduled.triggerAtTime - before < 35 * 60000L);
        }
        // Four clicks give four rows, shown in the order they were added.
        assertEquals(4, screen.alarmList.getAdapter().getCount());
        for (int i = 0; i < labels.size(); i++) assertEquals(labels.get(i), screen.alarmList.getAdapter().getItem(i));
        // The 11:00 label is in 12-hour form; upper-casing it makes the check ignore how the AM/PM
        // marker is cased.
        assertEquals("11:00 AM", labels.get(1).toUpperCase());
        // A freshly opened screen shows the same labels, so the list is rebuilt from what was
        // stored.
        assertEquals(labels, labelsOf(open()));
    }

    /**
     * Reads the adapter's items rather than the child views, so rows that have not been laid out
     * still count.
     */
    private static List<Object> labelsOf(NotificationListActivity screen) {
        List<Object> shown = new ArrayList<>();
        for (int i = 0; i < screen.alarmList.getAdapter().getCount(); i++) shown.add(screen.alarmList.getAdapter().getItem(i));
        return shown;
    }

    @Test
    public void guideShowsTipsForTheNotificationSettingAndAutoStartOpensAppDetails() {
        NotificationListActivity screen = open();
        screen.findViewById(R.id.notification_reminder_guide).performClick();
        Dialog guide = ShadowDialog.getLatestDialog();
        assertTrue(guide.isShowing());
        TextView tip1 = guide.findViewById(R.id.no_reminder_instructions_text1);
        assertEquals(View.VISIBLE, tip1.getVisibility());
        // The first tip puts the app's name into its text.
        assertTrue(tip1.getText().toString().contains(screen.getString(R.string.app_name)));

        // The auto-start button opens this app's system details page and dismisses the guide.
        guide.findViewById(R.id.reminderAutoStartPermission).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, details.getAction());
        assertEquals("package:" + screen.getPackageName(), details.getDataString());
        assertFalse(guide.isShowing());

        // Turns off the notification preference under the key the screen reads, which changes the
        // guide's second tip and the battery button.
        PreferenceManager.getDefaultSharedPreferences(screen).edit()
                .putBoolean(screen.getString(R.string.key_notification_enable), false).commit();
        // A new screen is opened so that the guide is built with the preference already off.
        NotificationListActivity off = open();
        off.findViewById(R.id.notification_reminder_guide).performClick();
        Dialog offGuide = ShadowDialog.getLatestDialog();
        assertEquals(screen.getString(R.string.notification_enable_tip3, screen.getString(R.string.app_name)),
                ((TextView) offGuide.findViewById(R.id.no_reminder_instructions_text2)).getText().toString());
        assertEquals(screen.getString(R.string.notification_enable_button3),
                ((Button) offGuide.findViewById(R.id.reminderBatteryOptimizePermission)).getText().toString());
    }
}
