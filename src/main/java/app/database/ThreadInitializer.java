package app.database;

/**
 * Submitted first to the single database thread, so DbExecutor.post can tell which thread that is.
 */
public final class ThreadInitializer implements Runnable {
    public static final ThreadInitializer instance = new ThreadInitializer();

    @Override
    public final void run() {
        //Save thread reference when executed for the first time
        DbExecutor.workerThread = Thread.currentThread();
    }
}
