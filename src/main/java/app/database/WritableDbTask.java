/*
 * Hands a DatabaseCallback the writable database, resolving holder.helper only when run on the
 * worker, so writes follow DatabaseCopyTask.
 */
package app.database;

public final class WritableDbTask implements Runnable {
    public final QuoteSource holder;
    public final DatabaseCallback callback;

    public WritableDbTask(QuoteSource holder, DatabaseCallback callback) {
        this.holder = holder;
        this.callback = callback;
    }

    @Override
    public final void run() {
        callback.apply(
                holder.helper.getWritableDatabase()
        );
    }
}
