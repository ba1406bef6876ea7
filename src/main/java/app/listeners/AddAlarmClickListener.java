package app.listeners;

import android.view.View;

import com.galnonia.goodlifethoughts.activities.NotificationListActivity;

import java.util.Calendar;

import app.ads.AppUtils;

public class AddAlarmClickListener implements View.OnClickListener {

    private final NotificationListActivity activity;

    public AddAlarmClickListener(NotificationListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        AppUtils.vibrateLong(activity.activity);
        Calendar now = Calendar.getInstance();
        int minutes = now.get(Calendar.MINUTE);
        int hours = now.get(Calendar.HOUR_OF_DAY);

        // Examples: 10:20 becomes 10:30, 10:40 becomes 11:00 and 10:57 becomes 11:30; adding an
        // hour at 23:40 rolls over to 00:00 on the next day.
        if (minutes <= 25) {
            now.set(Calendar.MINUTE, 30);
        } else if (minutes <= 55) {
            now.set(Calendar.MINUTE, 0);
            now.add(Calendar.HOUR_OF_DAY, 1);
        } else if (minutes <= 59) {
            now.set(Calendar.MINUTE, 30);
            now.add(Calendar.HOUR_OF_DAY, 1);
        }
        // Both fields are read again because the adjustment can change the hour as well as the
        // minute.
        minutes = now.get(Calendar.MINUTE);
        hours = now.get(Calendar.HOUR_OF_DAY);
        activity.scheduleAlarm(hours, minutes, activity.activity, false);
        AppUtils.logEvent(activity.analytics, activity.tag, "EVENT", "NOTIFICATION_LIST", "ADD_ALARM");
    }
}
