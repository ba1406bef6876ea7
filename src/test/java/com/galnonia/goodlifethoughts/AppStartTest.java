/*
 * Follows the launcher intent through the onboarding pages, the splash screen and the home screen.
 * At each step it checks which activity the previous screen started and builds the next screen
 * from that intent. On the home screen it waits for the day's quote and looks it up in the good.db
 * copy in the app's data folder.
 */
package com.galnonia.goodlifethoughts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.galnonia.goodlifethoughts.activities.IntroActivity;
import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.activities.SplashScreenActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start, as a person goes through it: the launcher's onboarding, the splash screen, then the home
 * screen with quotes from the quote database. Prints what each screen shows; the README's run command is this
 * test, with -Dstubs.data pointing the stand-ins at a data folder.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void launcherGoesThroughSplashToHomeShowingQuotes() {
        Context context = RuntimeEnvironment.getApplication();
        // The first screen is read from the package manager's launch intent rather than assumed.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        assertEquals(IntroActivity.class.getName(), launch.getComponent().getClassName());
        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, launch).setup().get();
        Screens.print(intro);
        // The action button is tapped once per pager page, so the last tap moves past the final
        // page and starts the splash screen.
        for (int page = 0; page < intro.pagerAdapter.getItemCount(); page++) {
            intro.actionButton.performClick();
        }
        Intent toSplash = shadowOf(intro).getNextStartedActivity();
        assertEquals(SplashScreenActivity.class.getName(), toSplash.getComponent().getClassName());

        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class, toSplash).setup().get();
        Screens.print(splash);
        // The splash screen finishes itself after its work. waitUntil drives the looper until
        // then, for up to 20 seconds.
        Screens.waitUntil(() -> splash.isFinishing());
        Intent toMain = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, toMain).setup().get();
        // The quote view is filled in later, so the wait covers both the view existing and its
        // text being non-empty.
        Screens.waitUntil(() -> main.todayQuoteText != null && main.todayQuoteText.getText().length() > 0);
        Screens.print(main);

        String shown = main.todayQuoteText.getText().toString();
        assertTrue("today's quote comes from the quote database: " + shown, inQuoteDatabase(main, shown));
    }

    private static boolean inQuoteDatabase(MainActivity main, String shown) {
        // Opens the database copy the app keeps under its data folder, read-only.
        String path = main.getApplicationInfo().dataDir + "/databases/good.db";
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT DESCRIPTION FROM QUOTE_DETAILS", null)) {
            while (cursor.moveToNext()) {
                // Each description is cut at its first <br /> to drop the author, trimmed, and
                // then searched for inside the shown text. For example, "Good bread needs time.<br
                // /><br />Proverb" becomes "Good bread needs time.".
                String quote = cursor.getString(0).split("<br />")[0].trim();
                if (shown.contains(quote)) {
                    return true;
                }
            }
        }
        // No stored quote appears in the shown text.
        return false;
    }
}
