/*
 * Checks that the boot receiver restores the saved daily alarms that are switched on. The local
 * time is set to 12:00 and three alarms are stored, the one at 9:00 switched off. A TIME_SET
 * broadcast schedules nothing, a boot with notifications off schedules nothing, and a quick-boot
 * broadcast with notifications on schedules the two alarms that are on. times() turns each alarm's
 * trigger time into minutes after today's midnight.
 */
package com.galnonia.goodlifethoughts.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.TimeZone;

import app.ads.PrefsHelper;
import app.model.LocalAlarm;

@RunWith(RobolectricTestRunner.class)
public class BootCompletedReceiverTest {

    /**
     * The default time zone as it was when the test object was created, put back after the test.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static LocalAlarm alarm(int hour, int minute, boolean on) {
        LocalAlarm alarm = new LocalAlarm();
        alarm.hour = hour;
        alarm.minute = minute;
        alarm.isAlarmOn = on;
        return alarm;
    }

    @Test
    public void bootReschedulesTheStoredAlarmsThatAreOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Fixes the clock at noon, so 7:30 has passed and 21:15 has not.
        Notices.setLocalTime(12, 0);
        PrefsHelper prefs = PrefsHelper.getInstance(app);
        prefs.editor.clear().commit();
        prefs.addAlarm(app, alarm(7, 30, true));
        prefs.addAlarm(app, alarm(9, 0, false));
        prefs.addAlarm(app, alarm(21, 15, true));
        BootCompletedReceiver receiver = new BootCompletedReceiver();

        // TIME_SET is not treated as a boot, so no alarm is set.
        receiver.onReceive(app, new Intent("android.intent.action.TIME_SET"));
        assertTrue(Notices.alarmsOf(app, AlarmReceiver.class).isEmpty());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_notification_enable", false).commit();
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertTrue(Notices.alarmsOf(app, AlarmReceiver.class).isEmpty());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_notification_enable", true).commit();
        receiver.onReceive(app, new Intent("android.intent.action.QUICKBOOT_POWERON"));
        // 7:30 has passed, so it fires tomorrow: 24×60 + 450 = 1890; 21:15 is today: 1275. The
        // 9:00 alarm is off and is absent.
        assertEquals("[1890, 1275]", times(app));
    }

    /** Minutes from today's midnight at which the app's daily alarms fire next (tomorrow's 7:30 is 1890). */
    private static String times(Application app) {
        // Today's midnight in the default zone, the base for the minute offsets.
        Calendar midnight = Calendar.getInstance();
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        return Notices.alarmsOf(app, AlarmReceiver.class).stream()
                .map(a -> (a.triggerAtTime - midnight.getTimeInMillis()) / 60000).sorted((x, y) -> Long.compare(y, x))
                .collect(java.util.stream.Collectors.toList()).toString();
    }
}
