/*
 * Encrypts each QuoteItem's description and inserts it into QUOTE_DETAILS as unread and not
 * favourite, counting successful inserts. The count goes to callback.onResult on the worker
 * thread. Any exception ends the loop and reports 0, even when earlier rows were already written.
 */
package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;
import app.ads.EncryptionSettings;
import app.database.callback.AsyncCallbackTask;
import app.model.QuoteItem;

import java.util.ArrayList;

public class QuoteInserter implements DatabaseCallback {

    public final ArrayList quotes;
    public final AsyncCallbackTask callback;

    public QuoteInserter(QuoteRepository quoteRepository, ArrayList quotes, AsyncCallbackTask callback) {
        this.quotes = quotes;
        this.callback = callback;
    }

    @Override
    public void apply(SQLiteDatabase db) {
        try {
            long rowsAffectedCount = 0;
            String languageCode = "";

            int size = quotes.size();
            for (int index = 0; index < size; index++) {
                // A null element throws at the description read, which ends the loop and reports
                // 0.
                QuoteItem quoteItem = (QuoteItem) quotes.get(index);

                String encryptUsingKey = quoteItem.description;
                String description = null;
                try {
                    description = EncryptionSettings.encrypt(AppUtils.encodedValue, encryptUsingKey);
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
                if (description != null) {
                    ContentValues valuesMap = new ContentValues();
                    // An id of 0 is written as NULL; any other id, e.g. 42, is written as given.
                    if (quoteItem.id != 0) {
                        valuesMap.put("ID", quoteItem.id);
                    } else {
                        valuesMap.putNull("ID");
                    }
                    valuesMap.put("CATEGORY_ID", quoteItem.categoryId);
                    valuesMap.put("DESCRIPTION", description);

                    valuesMap.put("FAVOURITE", "0");
                    valuesMap.put("READ", "0");
                    valuesMap.put("LANG", languageCode);
                    // An item whose ID already exists replaces that row, which resets READ and
                    // FAVOURITE to 0.
                    long affected = db.insertWithOnConflict("QUOTE_DETAILS", null, valuesMap, SQLiteDatabase.CONFLICT_REPLACE);
                    // insertWithOnConflict returns the new row id, or -1 on error, so only
                    // positive results are counted.
                    if (affected > 0) {
                        rowsAffectedCount++;
                    }
                }
            }
            callback.onResult(rowsAffectedCount);
        } catch (Exception e) {
            AppUtils.logError(e);
            // 0L keeps the reported value a Long, like the success count.
            callback.onResult(0L);
        }
    }
}
