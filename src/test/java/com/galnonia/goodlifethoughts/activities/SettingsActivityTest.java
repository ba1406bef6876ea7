/*
 * Opens the settings screen, waits for the vibrate row to show, then clicks it. The test checks
 * that the boolean under the vibrate key in default shared preferences goes from its default of
 * true to false.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void showsPreferencesAndStoresChangeUnderKeyAppReads() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class)).setup().get();
        // The preference rows are added after setup, so this waits until the vibrate title is on
        // screen.
        Screens.waitUntil(() -> Screens.visibleTexts(settings).contains(settings.getString(R.string.settings_vibrate)));
        // Dumps the screen's views to the test output to help when a check fails.
        Screens.print(settings);
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat)
                settings.getSupportFragmentManager().findFragmentById(R.id.settings_container);
        RecyclerView rows = fragment.getListView();
        String key = settings.getString(R.string.key_vibrate);
        // With nothing stored, the vibrate setting reads as true.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(key, true));
        rowTitled(rows, settings.getString(R.string.settings_vibrate)).performClick();
        assertFalse(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean(key, true));
    }

    /**
     * Searches only the rows currently laid out, matching the title text exactly, and fails the
     * test if none matches.
     */
    private static View rowTitled(RecyclerView rows, String title) {
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView titleView = rows.getChildAt(i).findViewById(android.R.id.title);
            if (titleView != null && title.contentEquals(titleView.getText())) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }
}
