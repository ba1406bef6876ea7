/*
 * Owns the quote database. The constructor queues DatabaseCopyTask on DbExecutor to create and
 * open the helper inside the shared QuoteSource, and it reads the show-author preference.
 * stripSubtitle trims decrypted quotes for the loaders, and updateField queues a one-column UPDATE
 * through the write path.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;

import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.R;

import java.util.Objects;

public class QuoteRepository {

    public final QuoteSource database;
    public boolean showAuthorName = true;

    public QuoteRepository(Context context) {
        QuoteSource.Config DefConfig = new QuoteSource.Config(context, "good.db");
        DefConfig.version = 1;

        QuoteSource holder = new QuoteSource();
        DbExecutor.post(new DatabaseCopyTask(DefConfig, holder));
        database = holder;

        // Read once at construction, defaulting to true when the preference is unset.
        showAuthorName = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(context.getResources().getString(R.string.key_show_authorname), true);
    }

    public void close() {
        try {
            QuoteSource database = this.database;
            if (database != null) {
                // database.helper is evaluated here on the calling thread, so if the copy task has
                // not yet set it, the method reference throws and the error is only logged.
                DbExecutor.post(database.helper::close);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }


    public static String stripSubtitle(QuoteRepository repository, String quote, boolean longText) {
        Objects.requireNonNull(repository);
        String cleaned = quote;
        try {
            // Cuts when names are hidden or short text is wanted; e.g. "Be kind.<br /><br
            // />Author" becomes "Be kind.".
            if((!repository.showAuthorName || !longText) && cleaned != null && cleaned.contains("<br /><br />")){
                cleaned = cleaned.split("<br /><br />")[0].trim();
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return cleaned;
    }

    public void updateField(String id, String column, String value) {
        database.write(new DatabaseCallback() {
            @Override
            public void apply(SQLiteDatabase db) {
                Cursor cursor = db.rawQuery(
                        "update QUOTE_DETAILS " + " set " + column + " = " + value + " where " + "ID" + "= " + id, null
                );
                // Stepping the cursor is what executes the UPDATE that rawQuery prepared; closing
                // without stepping would change nothing.
                if (cursor != null && cursor.moveToFirst()) {
                    cursor.getCount();
                }
                cursor.close();
            }
        });
    }
}
