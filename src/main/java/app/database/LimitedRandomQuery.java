/*
 * Picks up to limit random quotes from four fixed categories and decrypts them. Each is reduced to
 * the text before the first "<br /><br />", and only results longer than 12 characters are kept.
 * The list goes to the callback's handler. A failure instead closes the cursor and calls
 * onResult(null) on the worker thread.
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

public class LimitedRandomQuery implements DatabaseCallback {

    public final QuoteRepository repository;
    public final int limit;
    public final AsyncCallbackTask callback;

    public LimitedRandomQuery(QuoteRepository quoteRepository, int limit, AsyncCallbackTask callback) {
        this.repository = quoteRepository;
        this.limit = limit;
        this.callback = callback;
    }

    @Override
    public void apply(SQLiteDatabase db) {
        // Compared with LENGTH of the stored, encrypted DESCRIPTION, so 145 bounds the ciphertext,
        // not the shown quote.
        int maxLength = 145;
        ArrayList list = new ArrayList();
        Object object = list;
        Cursor cursor = null;
        try {
            String whereLength = "LENGTH(DESCRIPTION) <= " + maxLength;
            String whereIds = "CATEGORY_ID IN (1183,1173,1166,1187)";
            // LIMIT caps the rows read, and the length check below can drop more, so fewer than
            // limit items may arrive; in SQLite a negative limit means no cap.
            cursor = db.rawQuery("select * from QUOTE_DETAILS where " + whereLength + " AND " + whereIds + " order by RANDOM() LIMIT " + this.limit, null);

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

                    // longText false cuts at the first "<br /><br />" regardless of
                    // showAuthorName.
                    entry.description = QuoteRepository.stripSubtitle(repository, decrypted, false);

                    String text = entry.description;
                    // When decrypted is null, text is null too, and && stops before length() is
                    // called. A 12-character quote is dropped; a 13-character one is kept.
                    if (decrypted != null && text.length() > 12) {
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

            // The failure path reports null directly on the worker thread rather than through the
            // handler.
            callback.onResult(null);
        }
    }
}
