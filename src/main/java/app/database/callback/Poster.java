package app.database.callback;

import android.os.Handler;
import android.os.Looper;

/**
 * Result receiver of the database tasks: the tasks run on a worker thread and post their result
 * through {@link #handler}, which runs on the main looper so the callbacks may touch views.
 */
public abstract class Poster {

    /**
     * Bound to the main looper, so the task object may be built on any thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the calling thread. Reach the main thread by posting through handler.
     */
    public void handleResult(Object result) {
        onResult(result);
    }

    public abstract void onResult(Object result);
}
