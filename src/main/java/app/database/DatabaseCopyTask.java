/*
 * Prepares the quote database on the DbExecutor thread. It builds a QuoteDatabaseHelper for
 * "good.db" and stores it in the shared QuoteSource. When the file is missing from the app's
 * databases directory, it fills the file from the zipped asset before opening it. The executor
 * runs tasks in order, so read and write tasks posted after this one see holder.helper already
 * set. Failures while opening the asset end the task with an Error, while failures during
 * extraction fall back to another helper.
 */
package app.database;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipInputStream;

public final class DatabaseCopyTask implements Runnable {
    public final QuoteSource.Config config;
    public final QuoteSource holder;

    public DatabaseCopyTask(QuoteSource.Config config, QuoteSource holder) {
        this.config = config;
        this.holder = holder;
    }

    @Override
    public final void run() {
        final QuoteSource.Config config = this.config;
        QuoteSource holder = this.holder;
        QuoteDatabaseHelper helper = new QuoteDatabaseHelper(config.context, "good.db",
                config.version, null, null
        );
        // Set before any copying, so the reference is in place even when the file already exists.
        holder.helper = helper;

        //Perform DB copying:
        //Use a folder to store our database inside
        String path = "databases".endsWith("/") ? "databases" : "databases/";
        //Take that to known physical form
        path = config.context.getApplicationInfo().dataDir + "/databases/";
        // With no listener set, onUpgrade during the opens below dispatches nothing.
        helper.upgradeListener = null;
        helper.onCopied = null;
        helper.databasePath = path;

        //Checking for the existence of a database
        File f = new File(path + helper.name);

        boolean notExists = !f.exists();
        if (notExists) {
            // Opening once lets SQLiteOpenHelper create the directory and an empty file stamped
            // with config.version; the extracted bytes then overwrite that file.
            helper.getReadableDatabase();
            helper.close();

            String fileName = "fonts/test.zip";

            InputStream source;
            ZipInputStream zipInputStream;
            try {
                source = helper.context.getAssets().open(fileName);
                zipInputStream = new ZipInputStream(new BufferedInputStream(source));
            } catch (IOException cause) {
                Error error = new Error("Failed open DB " + fileName);
                throw error;
            }

            OutputStream dest = null;

            String databaseFilename = path + helper.name;
            try {
                dest = new FileOutputStream(databaseFilename);
            } catch (FileNotFoundException e) {
                Error error = new Error("Database not found in assets " + databaseFilename);
                throw error;
            }

            try {
                byte[] buffer = new byte[1024];
                int count;

                // Each entry reopens and truncates the same file, so with several entries only the
                // bytes of the last one remain.
                while (zipInputStream.getNextEntry() != null) {
                    FileOutputStream fileOutputStream = new FileOutputStream(databaseFilename);
                    try {
                        // read returns -1 at the end of the current entry; data moves in 1024-byte
                        // chunks.
                        while ((count = zipInputStream.read(buffer)) > 0) {
                            fileOutputStream.write(buffer, 0, count);
                        }
                        zipInputStream.closeEntry();
                    } finally {
                        fileOutputStream.close();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // No partial file is left behind, so the next start copies again; until then this
                // run uses an empty database in memory rather than recreating the file.
                new File(databaseFilename).delete();
                holder.helper = helper = new QuoteDatabaseHelper(config.context, null, config.version, null, null);
            } finally {
                // Each close step sits in its own try, so one failure does not skip the rest.
                try {
                    dest.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    dest.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    source.close();
                    zipInputStream.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (helper.onCopied != null) {
                helper.onCopied.run();
            }
        }

        // Opens the database on the worker; if the stored version is below config.version, this
        // triggers onUpgrade.
        helper.getReadableDatabase();
    }
}
