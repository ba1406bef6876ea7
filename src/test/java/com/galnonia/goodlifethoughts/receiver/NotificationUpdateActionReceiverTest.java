/*
 * Checks the receiver behind a notification's update button: with no intent it does nothing, and
 * with the UPDATE action it opens the app's store page and removes the notification whose id it
 * carries.
 */
package com.galnonia.goodlifethoughts.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;

import com.galnonia.goodlifethoughts.scheduling.Notices;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationUpdateActionReceiverTest {

    @Test
    public void updateActionOpensTheStorePageAndClosesItsNotification() {
        Application app = RuntimeEnvironment.getApplication();
        // Posts notification 105 first, so the test can see the receiver remove it.
        app.getSystemService(NotificationManager.class).notify(105, new Notification());
        // A null intent must neither throw nor start an activity.
        new NotificationUpdateActionReceiver().onReceive(app, null);
        assertNull(shadowOf(app).getNextStartedActivity());

        new NotificationUpdateActionReceiver().onReceive(app,
                new Intent(app, NotificationUpdateActionReceiver.class).putExtra("notificationId", 105).putExtra("action", "UPDATE"));
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=" + app.getPackageName(), store.getDataString());
        // The store page is started from a receiver's context, which has no task of its own, so
        // FLAG_ACTIVITY_NEW_TASK must be set.
        assertTrue((store.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // The notification whose id was passed as "notificationId" is cancelled.
        assertTrue(Notices.posted(app).isEmpty());
    }
}
