/*
 * Loads up to 250 random quotes from any category whose stored DESCRIPTION is at most 80
 * characters, decrypting each and cutting it at the first "<br /><br />". The list is posted to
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

public class ShortQuotesLoader implements DatabaseCallback {

    public final QuoteRepository repository;
    public final AsyncCallbackTask callback;

    public ShortQuotesLoader(QuoteRepository quoteRepository, AsyncCallbackTask callback) {
        this.repository = quoteRepository;
        this.callback = callback;
    }

    @Override
    public void apply(SQLiteDatabase db) {
        // LENGTH runs on the stored, encrypted DESCRIPTION, so 80 bounds the ciphertext, not the
        // decrypted quote.
        int maxLength = 80;
        int limit = 250;
        ArrayList list = new ArrayList();
        Object object = list;
        Cursor cursor = null;
        try {
            String whereLength = "LENGTH(DESCRIPTION) <= " + maxLength;
            // RANDOM() then LIMIT 250 gives a new random sample on each call; fewer rows come back
            // when fewer than 250 qualify.
            cursor = db.rawQuery("select * from QUOTE_DETAILS where  " + whereLength + " order by RANDOM() LIMIT " + limit, null);

            // When no rows qualify, the list stays empty and is still posted.
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0)
                do {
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

                    // longText false always cuts at the first "<br /><br />", so showAuthorName
                    // has no effect here.
                    entry.description = QuoteRepository.stripSubtitle(repository, decrypted, false);

                    // Rows whose decrypt threw are dropped; unlike LimitedRandomQuery, no minimum
                    // length is applied.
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
            // Reports null on the worker thread instead of posting.
            callback.onResult(null);
        }
    }

}
