/*
 * Collects every quote whose FAVOURITE column equals 1, with no limit and no shuffling, decrypting
 * each description and passing it through stripSubtitle with longText true. The list is posted to
 * the callback's handler. An exception instead closes the cursor and calls onResult(null) on the
 * worker thread.
 */
package app.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;
import app.ads.EncryptionSettings;
import app.database.callback.AsyncCallbackTask;
import app.database.callback.Poster;
import app.model.QuoteItem;

import java.util.ArrayList;

public class FavouritesQuotesLoader implements DatabaseCallback {

    public final QuoteRepository repository;
    public final AsyncCallbackTask callback;

    public FavouritesQuotesLoader(QuoteRepository quoteRepository, AsyncCallbackTask callback) {
        this.repository = quoteRepository;
        this.callback = callback;
    }

    @Override
    public void apply(SQLiteDatabase db) {
        ArrayList list = new ArrayList();
        // Same list, typed as Object for handleResult.
        Object object = list;
        Cursor cursor = null;
        try {
            // With no ORDER BY or LIMIT, every matching row is read, in SQLite's own order.
            cursor = db.rawQuery("select * from QUOTE_DETAILS where FAVOURITE = 1", null);

            // A result with no rows skips the loop and posts an empty list.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0)
                do {
                    // Indexes are looked up again on every row; a missing column gives -1, and the
                    // get call then throws into the catch below.
                    int idIndex = cursor.getColumnIndex("ID");
                    int typeIdIndex = cursor.getColumnIndex("CATEGORY_ID");
                    int dateIndex = cursor.getColumnIndex("DESCRIPTION");
                    int complete2Index = cursor.getColumnIndex("READ");
                    int complete3Index = cursor.getColumnIndex("FAVOURITE");

                    QuoteItem entry = new QuoteItem();
                    entry.id = cursor.getInt(idIndex);

                    entry.categoryId = cursor.getInt(typeIdIndex);
                    entry.read = cursor.getString(complete2Index);
                    entry.favourite = cursor.getString(complete3Index);

                    String quote = cursor.getString(dateIndex);

                    String decrypted = null;
                    try {
                        decrypted = EncryptionSettings.decrypt(AppUtils.encodedValue, quote);
                    } catch (Exception e) {
                        // decrypted stays null, so the row is left out below.
                    }

                    // With longText true, the part after "<br /><br />" is kept unless
                    // showAuthorName is false.
                    entry.description = QuoteRepository.stripSubtitle(repository, decrypted, true);

                    // Only rows that decrypted without throwing are added.
                    if (decrypted != null) {
                        list.add(entry);
                    }
                }
                while (cursor.moveToNext());
            cursor.close();
            // Deliver the list through the callback's handler
            Poster poster = callback;
            poster.handler.post(() -> poster.handleResult(object));
        } catch (Exception e) {
            AppUtils.logError(e);
            if (cursor != null) cursor.close();
            callback.onResult(null);
        }
    }

}
