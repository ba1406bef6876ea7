package app.listeners;

import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.scheduling.DailyLocalReminderWorker;

import java.util.ArrayList;

import app.database.callback.AsyncCallbackTask;
import app.model.QuoteItem;
import app.notify.NotificationHelper;

/**
 * Receives the reminder worker's random unread quote and posts it as the daily text notification.
 */
public class ReminderCallback extends AsyncCallbackTask {

    private final DailyLocalReminderWorker worker;

    public ReminderCallback(int id, DailyLocalReminderWorker worker) {
        this.worker = worker;
    }

    @Override
    public void onResponse(Object response) {
        // Raw cast: a response that is not an ArrayList throws here.
        ArrayList list = (ArrayList) response;
        // An empty list (no unread quote, or a failed read) posts nothing.
        if (list != null && list.size() > 0) {
            // All items are kept on the worker, but only the first is shown.
            worker.items.addAll(list);
            NotificationHelper.showTextNotification(worker.context, MainActivity.class, (QuoteItem) list.get(0));
        }
    }
}
