/*
 * Sets up the reminders screen in onCreate. It caches analytics, the app prefs and the
 * notification switch, wires the toolbar back, add-alarm and guide buttons to their listeners, and
 * fills the list from prefs through showAlarms. scheduleAlarm schedules a daily alarm with
 * NotificationHelper, stores it in prefs and redraws the list. When banners are enabled, the
 * banner job is posted to the ad container's message queue. Setup errors are logged rather than
 * thrown, which can leave later fields null.
 */
package com.galnonia.goodlifethoughts.activities;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.preference.PreferenceManager;

import com.galnonia.goodlifethoughts.R;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;

import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.PrefsHelper;
import app.listeners.AddAlarmClickListener;
import app.listeners.BackButtonClickListener;
import app.listeners.NotificationBannerRunnable;
import app.listeners.ReminderGuideClickListener;
import app.model.LocalAlarm;
import app.notify.NotificationHelper;

/**
 * The reminders screen: lists the stored daily alarms, adds one at the next half hour and shows
 * the guide for reminders that do not arrive.
 */
public class NotificationListActivity extends AppCompatActivity {

    /**
     * The public fields are read by the listener classes; the auto-start button, for one, uses
     * activity, analytics and tag.
     */
    public Activity activity = null;
    /**
     * The simple class name, passed as the screen name in analytics events.
     */
    public String tag = getClass().getSimpleName();
    public FirebaseAnalytics analytics;
    public PrefsHelper prefs = null;
    public FrameLayout adContainer = null;
    public AdView adView = null;
    public ListView alarmList = null;
    /**
     * The notification setting, as MainActivity reads it; the guide shows other tips when it is off.
     */
    public boolean remindersEnabled = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);
        try {
            activity = this;
            analytics = FirebaseAnalytics.getInstance(this);
            prefs = PrefsHelper.getInstance(getApplicationContext());
            // Read from the default shared preferences, not from PrefsHelper's app_prefs file; a
            // missing key counts as on.
            remindersEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean(getResources().getString(R.string.key_notification_enable), true);

            Toolbar toolbar = (Toolbar) findViewById(R.id.notification_list_toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_notification_list_header));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new BackButtonClickListener(this));
            findViewById(R.id.notification_add_alarm).setOnClickListener(new AddAlarmClickListener(this));
            findViewById(R.id.notification_reminder_guide).setOnClickListener(new ReminderGuideClickListener(this));
            alarmList = (ListView) findViewById(R.id.notification_alarm_list);
            // Needs prefs and alarmList, both assigned earlier in this try block.
            showAlarms();

            // adContainer and adView are set only here, so with banners off both stay null for any
            // code that reads them.
            if (AppSession.bannerEnabled) {
                adContainer = (FrameLayout) findViewById(R.id.adView_notification_list);
                adView = new AdView(this);
                adContainer.post(new NotificationBannerRunnable(this));
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Stores a daily alarm at hour:minute, as MainActivity.scheduleNotification does, keeping the
     * value scheduleDailyAlarm returns as its id for NotificationHelper.cancelAlarm.
     */
    public void scheduleAlarm(int hour, int minute, Activity context, boolean isEdit) {
        try {
            LocalAlarm alarm = new LocalAlarm();
            alarm.isAlarmOn = true;
            // alarmTime joins the padded hour and minute with a colon; label is formatTime's
            // display form of that string.
            alarm.alarmTime = AppUtils.padNumber(hour) + ":" + AppUtils.padNumber(minute);
            alarm.hour = hour;
            alarm.minute = minute;
            alarm.label = AppUtils.formatTime(alarm.alarmTime);
            // The system alarm is scheduled before the record is stored, so if scheduling throws,
            // nothing is stored and the list is not redrawn.
            alarm.alarmId = NotificationHelper.scheduleDailyAlarm(context, hour, minute);
            prefs.addAlarm(context, alarm);
            // Redrawn after storing so the new alarm appears at once.
            showAlarms();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Rebuilds the adapter on every call, in stored order. An alarm that is off shows its label
     * through the alarm_off_label format string.
     */
    public void showAlarms() {
        ArrayList<String> labels = new ArrayList<>();
        for (LocalAlarm alarm : prefs.getAlarms()) {
            labels.add(alarm.isAlarmOn ? alarm.label : getResources().getString(R.string.alarm_off_label, alarm.label));
        }
        alarmList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, labels));
    }
}
