/*
 * Work that ReadableDbTask or WritableDbTask hands an open database.
 */
package app.database;

import android.database.sqlite.SQLiteDatabase;

public interface DatabaseCallback {
    public abstract void apply(SQLiteDatabase database);
}
