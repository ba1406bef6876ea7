/*
 * Fetches one random unread quote from six fixed categories whose stored description is at most
 * 200 characters, decrypting it and cutting it at the first "<br /><br />". Unlike the other
 * loaders, both success and failure post the list to the callback's handler. The callback
 * therefore receives a list with zero or one item and is never given null.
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

public class UnreadQuoteQuery implements DatabaseCallback {

    public final QuoteRepository repository;
    public final AsyncCallbackTask callback;

    public UnreadQuoteQuery(QuoteRepository quoteRepository, AsyncCallbackTask callback) {
        this.repository = quoteRepository;
        this.callback = callback;
    }

    @Override
    public void apply(SQLiteDatabase db) {

        // 200 bounds the length of the stored, encrypted DESCRIPTION, not the decrypted text.
        int maxLength = 200;
        // With LIMIT 1, the do-while runs at most once, so the list has zero or one item.
        int limit = 1;
        ArrayList list = new ArrayList();
        Object object = list;
        Cursor cursor = null;
        try {
            String whereTypes = "category_id=1166 OR category_id=1173 OR category_id=1183 OR category_id=1187 OR category_id=1300 OR category_id=1207";
            // A NULL READ value also fails this test, since a comparison with NULL is never true
            // in SQL.
            String whereRead = "READ != 1";
            String whereLength = "LENGTH(DESCRIPTION) <= " + maxLength;
            // The parentheses group the ORs; without them, SQL's AND-before-OR rule would let a
            // read row in category 1173, for example, match regardless of READ.
            cursor = db.rawQuery("select * from QUOTE_DETAILS where " + whereRead + " AND" + "  (" + whereTypes + ") AND " + whereLength + " order by RANDOM() LIMIT " + limit, null);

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

                    // longText false always cuts at the first "<br /><br />".
                    entry.description = QuoteRepository.stripSubtitle(repository, decrypted, false);

                    if (decrypted != null) {
                        list.add(entry);
                    }
                }
                while (cursor.moveToNext());
            cursor.close();
            // Deliver the list through the callback's handler
            Poster poster = callback;
            // An empty list is posted when no unread row qualifies.
            poster.handler.post(() -> poster.handleResult(object));
        } catch (Exception e) {
            AppUtils.logError(e);
            if (cursor != null) cursor.close();
            // Errors still deliver the list collected so far
            Poster poster = callback;
            poster.handler.post(() -> poster.handleResult(object));
        }
    }
}
