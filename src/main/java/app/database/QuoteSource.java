/*
 * Holds the helper that DatabaseCopyTask sets, and routes callbacks onto the DbExecutor thread,
 * wrapped as ReadableDbTask for reads and WritableDbTask for writes.
 */
package app.database;

import android.content.Context;

public class QuoteSource {
    //SQLite Helper
    public QuoteDatabaseHelper helper;

    public static class Config {
        public final Context context;
        public int version = 1;

        public Config(Context context, String name) {
            this.context = context;
        }
    }

    public void read(DatabaseCallback callback) {
        DbExecutor.post(new ReadableDbTask(this, callback));
    }

    public void write(DatabaseCallback callback) {
        DbExecutor.post(new WritableDbTask(this, callback));
    }
}
