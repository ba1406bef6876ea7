/*
 * Re-encrypts the description of each QuoteItem in the list and writes it back to the
 * QUOTE_DETAILS row with the same ID. It then reports how many rows changed through
 * callback.onResult on the worker thread.
 */
package app.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import app.ads.AppUtils;
import app.ads.EncryptionSettings;
import app.database.callback.AsyncCallbackTask;
import app.model.QuoteItem;

import java.util.ArrayList;

public class DescriptionUpdater implements DatabaseCallback {

    public final ArrayList descriptions;
    public final AsyncCallbackTask callback;

    public DescriptionUpdater(QuoteRepository quoteRepository, ArrayList descriptions, AsyncCallbackTask callback) {
        this.descriptions = descriptions;
        this.callback = callback;
    }

    @Override
    public void apply(SQLiteDatabase db) {

        long modified = 0;

        for (int index = 0, size = descriptions.size(); index < size; index++) {
            QuoteItem entry = (QuoteItem) descriptions.get(index);

            // Null entries and items whose encryption threw are skipped and not counted.
            if (entry != null) {
                String encryptUsingKey = entry.description;

                String description = null;
                try {
                    description = EncryptionSettings.encrypt(AppUtils.encodedValue, encryptUsingKey);
                } catch (Exception e) {
                    AppUtils.logError(e);
                }
                if (description != null) {
                    ContentValues values = new ContentValues();
                    values.put("DESCRIPTION", description);

                    String where = "ID" + "=" + entry.id;

                    // update returns the number of matching rows, so an id with no row adds
                    // nothing; e.g. 3 items with one unknown id report 2.
                    long count = db.update("QUOTE_DETAILS", values, where, null);
                    if (count > 0) {
                        modified++;
                    }
                }
            }
        }
        callback.onResult(modified);
    }
}
