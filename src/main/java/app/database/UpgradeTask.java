/*
 * Forwards onUpgrade's database and version pair to the helper's upgradeListener. The open calls
 * that trigger onUpgrade run on the DbExecutor thread, so post runs this task inline, before the
 * open call returns.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public final class UpgradeTask implements Runnable {
    public final QuoteDatabaseHelper helper;
    public final SQLiteDatabase database;
    public final int oldVersion;
    public final int newVersion;

    public UpgradeTask(QuoteDatabaseHelper helper, SQLiteDatabase database, int oldVersion, int newVersion) {
        this.helper = helper;
        this.database = database;
        this.oldVersion = oldVersion;
        this.newVersion = newVersion;
    }

    @Override
    public final void run() {
        helper.upgradeListener.upgrade(
                database, oldVersion, newVersion
        );
    }
}
