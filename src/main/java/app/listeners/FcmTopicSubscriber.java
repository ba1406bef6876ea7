package app.listeners;

import com.google.firebase.messaging.FirebaseMessaging;
import com.galnonia.goodlifethoughts.activities.MainActivity;

public class FcmTopicSubscriber implements e.f.b.b.j.d_2<e.f.d.x.u> {

    public FcmTopicSubscriber(MainActivity activity) {
    }

    @Override
    public void a(e.f.b.b.j.i_2<e.f.d.x.u> task) {
        if (!task.p()) {
            String logStr = "getInstanceId failed: " + task.k();
        } else {
            FirebaseMessaging messaging;
            // The getInstance lookup is done while holding the FirebaseMessaging class lock.
            synchronized (FirebaseMessaging.class) {
                messaging = FirebaseMessaging.getInstance(e.f.d.h_2.b());
            }
            // Runs only when task.p() is true; "all" is the fixed topic string.
            messaging.c.q(new e.f.d.b0.i_2("all"));
            task.l().a();
        }
    }
}
