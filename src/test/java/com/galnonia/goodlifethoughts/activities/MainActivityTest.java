/*
 * Robolectric tests for the home screen, which loads today's quote, category tiles, articles,
 * trending apps and remote settings in the background. Test data comes from files in a temporary
 * folder whose path is put in the stubs.data system property. useData also drops the cached
 * FirebaseFirestore instance so the new files are read. clear() resets preferences, that property,
 * static fields on MainActivity and AppSession, and the cached FirebaseRemoteConfig instance, both
 * before and after every test. The tests check where drawer items, tiles and cards lead and with
 * which extras, how back presses behave, the retry after a failed data load, and how remote values
 * reach preferences and views.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.Screens;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;

import app.ads.AppSession;
import app.ads.MediaHelper;
import app.ads.PrefsHelper;
import app.model.QuoteImage;
import app.model.QuoteItem;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PrefsHelper prefs;

    /**
     * Static fields outlive any one activity in the test process, so the trending apps, article
     * list and ad session values are reset along with preferences.
     */
    @Before
    @After
    public void clear() throws Exception {
        prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.editor.clear().commit();
        System.clearProperty("stubs.data");
        MainActivity.trendingApps = null;
        MainActivity.articleList = null;
        AppSession.adDisplayed = false;
        AppSession.defaultTitle = "";
        // Setting the private static instance to null through reflection makes the next
        // getInstance build a new config object.
        Field config = FirebaseRemoteConfig.class.getDeclaredField("instance"); // activated values stay, as on a phone
        config.setAccessible(true);
        config.set(null, null);
    }

    private MainActivity startHome() {
        // Nine category tiles, the same number as rows in the expected table of the tile test,
        // mark that the home screen has finished loading.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitUntil(() -> main.todayQuoteText != null && main.todayQuoteText.getText().length() > 0
                && main.categoryRecycler != null && main.categoryRecycler.getChildCount() == 9);
        return main;
    }

    /**
     * Writes UTF-8 content at the given path under the temporary folder, creating parent folders
     * first, then points data loading at that folder.
     */
    private void useData(String path, String content) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes("UTF-8"));
        System.setProperty("stubs.data", folder.getRoot().getPath());
        // Dropping the cached instance through reflection forces the next getInstance to read the
        // newly written files.
        Field store = FirebaseFirestore.class.getDeclaredField("instance"); // the stand-in keeps what it read first
        store.setAccessible(true);
        store.set(null, null);
    }

    /**
     * Each call removes one intent from the shadow's queue, so calls must follow their clicks in
     * the same order.
     */
    private static String next(MainActivity main) {
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        MainActivity main = startHome();
        NavigationView nav = main.findViewById(R.id.nav_view);
        // Parallel arrays: the drawer item at index i must open the screen at index i.
        int[] items = {R.id.nav_videos, R.id.nav_settings, R.id.nav_about, R.id.nav_credits};
        Class<?>[] screens = {VideoListActivity.class, SettingsActivity.class, AboutActivity.class, CreditsActivity.class};
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), next(main));
        }
    }

    @Test
    public void homeEntriesOpenTheirScreensWithTheExtrasTheyRead() throws Exception {
        // A single article gives the home article list exactly one entry to click later in this
        // test.
        useData("firestore/articles.json", "[{\"id\":7,\"title\":\"Slow mornings\",\"content\":\"Text\"}]");
        // Storing a picture id and path before start makes today's picture visible, and sets the
        // path the detail screen receives.
        prefs.editor.putString("IMAGE_ID", "5").putString("IMAGE_PATH", "quotes/5.jpg").commit();
        MainActivity main = startHome();

        // One row per tile position: the simple class name of the target, then the
        // MAIN_CATEGORY_NAME and MAIN_CATEGORY_ID extras, where null means the extra is absent.
        // For example, position 3 opens TextQuotesListActivity named "Top Quotes" with id "1198".
        String[][] expected = {
                {"TextQuotesListActivity", "Good life thoughts", ""}, {"PictureQuotesListActivity", "Popular Quotes", null},
                {"ArticlesListActivity", null, null}, {"TextQuotesListActivity", "Top Quotes", "1198"},
                {"TextQuotesListActivity", "Proverbs", "1199"}, {"TextQuotesListActivity", "Favourites", ""},
                {"PictureQuotesListActivity", "Latest Quotes", null}, {"PictureQuotesListActivity", "Random Quotes", null},
                {"PictureQuotesListActivity", "Favourites", null}};
        for (int i = 0; i < expected.length; i++) {
            main.categoryRecycler.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent intent = shadowOf(main).getNextStartedActivity();
            // Target classes live in the same package as MainActivity, so the full name is built
            // from it.
            assertEquals(MainActivity.class.getPackage().getName() + "." + expected[i][0], intent.getComponent().getClassName());
            assertEquals(expected[i][1], intent.getStringExtra("MAIN_CATEGORY_NAME"));
            assertEquals(expected[i][2], intent.getStringExtra("MAIN_CATEGORY_ID"));
        }

        // The view-all link is found by the text of its string resource, using findByText.
        findByText(main.getWindow().getDecorView(), main.getString(R.string.home_view_all)).performClick();
        assertEquals(ArticlesListActivity.class.getName(), next(main));

        main.findViewById(R.id.homeReminderIcon).performClick();
        assertEquals(NotificationListActivity.class.getName(), next(main));
        // Besides opening the list, the reminder icon stores the reminder flag as true.
        assertTrue(prefs.preferences.getBoolean("KEY_NOTIFICATION_REMINDER", false));

        assertEquals(View.VISIBLE, main.todayPictureImage.getVisibility());
        main.todayPictureImage.performClick();
        assertEquals(DetailQuoteImageActivity.class.getName(), next(main));
        // Opening today's picture places it first in imageQuoteList with the path stored in
        // preferences.
        assertEquals("quotes/5.jpg", ((QuoteImage) MainActivity.imageQuoteList.get(0)).getP());

        RecyclerView articles = main.findViewById(R.id.dashboard_artciles_recycler_view);
        // Articles arrive in the background, so the test waits for the first row before clicking
        // it.
        Screens.waitUntil(() -> articles.getChildCount() > 0);
        articles.getChildAt(0).performClick();
        assertEquals(DetailArticleActivity.class.getName(), next(main));
        // The click sets the static selected article, which the detail screen reads when it opens.
        assertEquals("Slow mornings", MainActivity.selectedArticle.getTitle());
    }

    @Test
    public void todayQuoteCardAndSliderPageOpenDetailWithThatQuote() {
        MainActivity main = startHome();
        main.todayQuoteCard.performClick();
        Intent today = shadowOf(main).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), today.getComponent().getClassName());
        // The story id travels as a string extra, not an int.
        assertEquals(main.todayStory.description, today.getStringExtra("STORY_DESCRIPTION"));
        assertEquals(String.valueOf(main.todayStory.id), today.getStringExtra("STORY_ID"));

        // The pager's first child is the RecyclerView that holds its pages.
        RecyclerView pages = (RecyclerView) main.dashboardPager.getChildAt(0);
        Screens.waitUntil(() -> pages.getChildCount() > 0);
        // The page's adapter position matches its index in storyList, which links the shown slide
        // to its quote.
        RecyclerView.ViewHolder page = pages.findViewHolderForAdapterPosition(main.dashboardPager.getCurrentItem());
        page.itemView.performClick();
        Intent slide = shadowOf(main).getNextStartedActivity();
        QuoteItem shown = (QuoteItem) main.storyList.get(page.getAdapterPosition());
        assertEquals(DetailActivity.class.getName(), slide.getComponent().getClassName());
        assertEquals(shown.description, slide.getStringExtra("STORY_DESCRIPTION"));
        // Also checks that the text on the slide is the same description that was sent.
        assertEquals(((TextView) page.itemView.findViewById(R.id.slider_text)).getText().toString(), shown.description);
    }

    @Test
    public void backClosesOpenDrawerElseExitsOnSecondPress() {
        MainActivity main = startHome();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Opening without animation leaves the drawer open at once, so the first back press has to
        // close it rather than exit.
        drawer.openDrawer(Gravity.START, false);
        main.onBackPressed();
        Screens.waitUntil(() -> {
            drawer.computeScroll(); // the frame's scroll step, which Robolectric doesn't draw
            return !drawer.isDrawerOpen(Gravity.START);
        });
        assertFalse(main.isFinishing());

        // With the drawer closed, the first back press only arms the exit, and the second one
        // finishes the activity.
        main.onBackPressed();
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnThirdLaunchAsksForRatingAndLoadedTrendingAppsOfferExit() throws Exception {
        // A launch count of 3 makes back show the rating dialog instead of exiting.
        prefs.editor.putInt("KEY_APP_LAUNCH_COUNT", 3).commit();
        MainActivity rating = startHome();
        rating.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertNotNull(dialog.findViewById(R.id.rate_button_id));
        assertFalse(rating.isFinishing());

        // Clearing preferences resets the launch count, so the second home screen goes to the
        // trending-apps dialog instead.
        prefs.editor.clear().commit();
        useData("storage/data/store_apps.json", "[{\"NAME\":\"Notes\",\"DESCRIPTION\":\"Take notes\","
                + "\"PACKAGE_NAME\":\"com.example.notes\",\"ICON_NAME\":\"\",\"RATING\":\"4.5\"}]");
        MainActivity main = startHome();
        // The trending-apps dialog only appears once the app list has loaded.
        Screens.waitUntil(() -> MainActivity.trendingApps != null && MainActivity.trendingApps.size() == 1);
        main.onBackPressed();
        Dialog trending = ShadowDialog.getLatestDialog();
        assertTrue(trending.isShowing());
        assertFalse(main.isFinishing());
        // The exit button in the trending dialog is what finishes the activity.
        trending.findViewById(R.id.exit_button).performClick();
        assertTrue(main.isFinishing());
    }

    @Test
    public void failedDataOffersRetryThatCopiesRemoteDatabaseAndRestarts() throws Exception {
        // Both databases are written with the splash test's helper; only the copy under storage/db
        // gets a quote. The home screen opened over them shows the error layout and a retry
        // dialog.
        SplashScreenActivityTest.writeQuoteDb(RuntimeEnvironment.getApplication().getDatabasePath("good.db"), null);
        SplashScreenActivityTest.writeQuoteDb(new File(folder.getRoot(), "storage/db"), "Tried again and found this one.");
        System.setProperty("stubs.data", folder.getRoot().getPath());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.waitUntil(() -> main.dialog != null && main.dialog.isShowing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.mainErrorLayout).getVisibility());

        main.dialog.findViewById(R.id.data_load_error_tryagain_button).performClick();
        // The retry copies the database in the background and then finishes, so the test waits for
        // finishing.
        Screens.waitUntil(main::isFinishing);
        assertEquals(SplashScreenActivity.class.getName(), next(main));
        // After a successful copy, the database is marked ready in preferences, and the splash
        // screen is started to reload.
        assertTrue(prefs.preferences.getBoolean("KEY_IS_DB_READY", false));
    }

    @Test
    public void remoteConfigDefaultsReachTheHomeSettings() {
        // Both flags start false, so the wait proves that the remote config defaults switched them
        // on.
        MediaHelper.unsplashEnabled = false;
        MediaHelper.pixabayEnabled = false;
        MainActivity main = startHome();
        Screens.waitUntil(() -> MediaHelper.unsplashEnabled && MediaHelper.pixabayEnabled);
        // The default time for the pending-image notification is copied from remote config into
        // preferences.
        assertEquals("20:15", prefs.preferences.getString("KEY_PENDING_IMAGE_NOT_TIME", ""));
        assertTrue(prefs.preferences.getBoolean("KEY_AD_ENABLED", false));
        assertTrue(main.moreAppsAlertEnabled);
    }

    @Test
    public void remoteValuesShowTheVideosBadgeAndTheExitBanner() throws Exception {
        // VIDEO_COUNT sets the videos badge, and EXIT_BANNER_INFO is a JSON string nested inside
        // the JSON, so its quotes are escaped twice.
        useData("remote_config.json", "{\"VIDEO_COUNT\":5,\"IS_SHOW_EXIT_BANNER\":true,"
                + "\"EXIT_BANNER_INFO\":\"{\\\"bannerUrl\\\":\\\"banners/notes.png\\\",\\\"package\\\":\\\"com.example.notes\\\"}\"}");
        MainActivity main = startHome();
        // The badge is the action view of the videos drawer item.
        TextView badge = (TextView) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu().findItem(R.id.nav_videos).getActionView();
        Screens.waitUntil(() -> "New".contentEquals(badge.getText()));

        main.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(View.VISIBLE, exit.findViewById(R.id.exit_dialog_ImageView).getVisibility());
        exit.findViewById(R.id.exit_dialog_ImageView).performClick();
        // The banner opens the store page for the package named in the banner info.
        assertEquals("market://details?id=com.example.notes", shadowOf(main).getNextStartedActivity().getDataString());
        // With the exit dialog already shown, the next back press finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    /**
     * Depth-first search in child order that returns the first TextView whose text equals the
     * given string, or null if none matches. contentEquals compares characters, so styled text
     * still matches.
     */
    private static View findByText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
