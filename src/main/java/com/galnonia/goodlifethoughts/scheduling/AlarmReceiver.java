package com.galnonia.goodlifethoughts.scheduling;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import d.c0.n;
import d.c0.t;
import d.c0.w.l;

/**
 * This will schedule the Worker class.
 */

public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // Every broadcast builds one fresh request for ScheduledWorker and passes it to
        // l.b(context).
        t r = new n.a
                (ScheduledWorker.class)
                .a();
        l.b(context).a(r);
    }
}
