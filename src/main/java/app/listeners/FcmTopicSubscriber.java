/*
 * Completion listener for the Firebase instance-id task. When the task succeeds, it subscribes
 * this install to the "all" messaging topic.
 */
package app.listeners;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.galnonia.goodlifethoughts.activities.MainActivity;

public class FcmTopicSubscriber implements OnCompleteListener<InstanceIdResult> {

    public FcmTopicSubscriber(MainActivity activity) {
    }

    @Override
    public void onComplete(Task<InstanceIdResult> task) {
        // A failed task skips the subscription, so this callback joins no topic in that case.
        if (!task.isSuccessful()) {
            String logStr = "getInstanceId failed: " + task.getException();
        } else {
            // Runs only when the task succeeded; "all" is the fixed topic string.
            FirebaseMessaging.getInstance().subscribeToTopic("all");
        }
    }
}
