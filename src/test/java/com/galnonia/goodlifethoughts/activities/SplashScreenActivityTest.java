/*
 * Checks the first launch: the splash screen takes a quote database from the folder named by the
 * "stubs.data" property, then the home screen shows that database's quote. A helper writes a
 * one-quote SQLite file in the shape the app's queries read. Preferences and the property are
 * reset before and after each test, so no state carries between runs.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import org.robolectric.RuntimeEnvironment;

import com.galnonia.goodlifethoughts.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import app.ads.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class SplashScreenActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs both before and after each test, so a ready flag or data folder left by one run cannot
     * reach the next.
     */
    @Before
    @After
    public void clear() {
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).editor.clear().commit();
        System.clearProperty("stubs.data");
    }

    /** A quote database with one quote, as the app's queries read it. */
    static void writeQuoteDb(File file, String quote) {
        file.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(file, null);
        // Only the columns the app's queries touch; READ and FAVOURITE default to the text '0' and
        // LANG to empty, so an inserted row counts as unread and not favourited.
        db.execSQL("CREATE TABLE QUOTE_DETAILS (ID INTEGER PRIMARY KEY, CATEGORY_ID INTEGER, DESCRIPTION TEXT,"
                + " READ TEXT DEFAULT '0', FAVOURITE TEXT DEFAULT '0', LANG TEXT DEFAULT '')");
        // A null quote leaves the table empty.
        if (quote != null) {
            // The description is stored as HTML with a signature, e.g. "A quote…<br /><br
            // />Tester"; the test below expects the home screen to show only the part before the
            // breaks.
            db.execSQL("INSERT INTO QUOTE_DETAILS (CATEGORY_ID, DESCRIPTION) VALUES (1166, ?)",
                    new Object[]{quote + "<br /><br />Tester"});
        }
        // Stamps the SQLite user_version as 1 before closing the file.
        db.setVersion(1);
        db.close();
    }

    @Test
    public void splashCopiesRemoteDatabaseAndHomeShowsItsQuote() throws Exception {
        // The file goes under storage/db in the temporary folder, and "stubs.data" then points at
        // that folder's root.
        writeQuoteDb(new File(folder.getRoot(), "storage/db"), "A quote that only the remote database holds.");
        System.setProperty("stubs.data", folder.getRoot().getPath());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // The splash works asynchronously, so the test waits until it finishes before reading
        // which screen it started.
        Screens.waitUntil(splash::isFinishing);
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
        // The splash must also record in preferences that the database is ready.
        assertTrue(PrefsHelper.getInstance(splash).preferences.getBoolean("KEY_IS_DB_READY", false));

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The home screen fills its quote text after a delay, so the test waits for non-empty text
        // before comparing.
        Screens.waitUntil(() -> main.todayQuoteText != null && main.todayQuoteText.getText().length() > 0);
        assertEquals("A quote that only the remote database holds.", main.todayQuoteText.getText().toString());
    }
}
