/*
 * Sends database tasks to a single background thread. post spins until ThreadInitializer, the
 * first queued task, records that thread, then runs a task inline when the caller is already on
 * it.
 */
package app.database;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class DbExecutor {

    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    public static volatile Thread workerThread;

    static {
        executor.execute(ThreadInitializer.instance);
    }

    public static void post(Runnable task) {
        //Initial thread spin-lock
        while (workerThread == null) Thread.yield();
        //Run on current thread or on worker thread
        if (workerThread == Thread.currentThread()) task.run();
        else executor.execute(task);
    }
}
