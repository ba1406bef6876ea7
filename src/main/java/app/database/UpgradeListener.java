/*
 * Called through UpgradeTask when QuoteDatabaseHelper.onUpgrade finds it set.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public interface UpgradeListener {
    public abstract void upgrade(SQLiteDatabase database, int oldVersion, int newVersion);
}
