package app.database;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class QuoteDatabaseHelper extends SQLiteOpenHelper {
    //The Android's default system path of your application database
    public String databasePath;
    public final Context context;
    public final String name;
    //Run after the database has been copied from the assets
    public Runnable onCopied;
    //Allows you to detect when the database may require an upgrade operation
    public UpgradeListener upgradeListener;


    public QuoteDatabaseHelper(Context context, String name, int version, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        super(context, name, factory, version, errorHandler);
        this.context = context;
        this.name = name;
    }

    /**
     * Left empty because, on first run, the file created here is overwritten by the asset copy.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Opening happens inside tasks on the database thread, so post runs the UpgradeTask inline,
     * within the open helper's upgrade transaction.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db,
                          int oldVersion,
                          int newVersion) {
        //Callback and dispatch task
        if (upgradeListener != null)
            DbExecutor.post(new UpgradeTask(this, db, oldVersion, newVersion));
    }
}
