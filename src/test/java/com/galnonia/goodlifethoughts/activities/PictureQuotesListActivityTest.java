/*
 * Tests the picture-quote grid screen. The quote data comes from a `database.json` file written
 * into a temporary folder that the `stubs.data` property points at. Images are served from that
 * folder through `Screens.serveImages`. Setup chooses the `quotes` key as the picture array, drops
 * the static JSON copy and clears preferences. Each test then opens the screen with a category
 * name and waits on the grid, the empty state, the offline layout or the ad container.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;

import com.galnonia.goodlifethoughts.Screens;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import javax.imageio.ImageIO;

import app.adapters.QuoteImageAdapter;
import app.ads.AppSession;
import app.ads.MediaHelper;
import app.ads.PrefsHelper;
import app.model.QuoteImage;

@RunWith(RobolectricTestRunner.class)
public class PictureQuotesListActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PrefsHelper prefs;

    @Before
    public void setUp() {
        // Points the data lookup at this test's temporary folder, where `database()` writes the
        // quote tree.
        System.setProperty("stubs.data", folder.getRoot().getPath());
        // Selects which key of the tree holds the pictures; the `other` entries in the test data
        // must stay out of the grid.
        MediaHelper.picArray = "quotes";
        // Static copy of the loaded tree; set to null so each test reads its own file.
        MainActivity.quoteImagesJson = null;
        prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        prefs.editor.clear().commit();
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.data");
        // Stops the image serving started by the tests that use it.
        Screens.stopServingImages();
    }

    private void database(String json) throws Exception {
        Files.write(new File(folder.getRoot(), "database.json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static PictureQuotesListActivity open(String category) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PictureQuotesListActivity.class)
                .putExtra("MAIN_CATEGORY_NAME", category);
        return Robolectric.buildActivity(PictureQuotesListActivity.class, intent).setup().get();
    }

    /**
     * Reads the item straight from the adapter's list, whatever its position in the laid-out grid.
     */
    private static int idAt(PictureQuotesListActivity activity, int position) {
        return ((QuoteImage) activity.adapter.list.get(position)).getId();
    }

    @Test
    public void gridShowsTheCategoryPicturesAndATapOpensThatPicture() throws Exception {
        database("{\"quotes\":{\"1\":{\"id\":11,\"p\":\"a.jpg\",\"a\":\"Ann\",\"au\":\"\"},\"2\":{\"id\":22,\"p\":\"b.jpg\",\"a\":\"Bob\",\"au\":\"\"},"
                + "\"3\":{\"id\":33,\"p\":\"c.jpg\",\"a\":\"Cy\",\"au\":\"\"}},\"other\":{\"1\":{\"id\":99,\"p\":\"z.jpg\"}}}");
        // A 30x40 JPEG for each quote, so the tiles can load real pictures.
        for (String name : new String[]{"a.jpg", "b.jpg", "c.jpg"}) ImageIO.write(new BufferedImage(30, 40, BufferedImage.TYPE_INT_RGB), "jpg", folder.newFile(name));
        Screens.serveImages(folder.getRoot());
        PictureQuotesListActivity activity = open("Popular Quotes");
        Screens.waitUntil(() -> activity.adapter != null && activity.recyclerView.getChildCount() == 3);
        // 11 + 22 + 33 = 66 checks that exactly the three `quotes` entries are shown in any order;
        // the `other` entry's 99 would break the sum.
        assertEquals(66, idAt(activity, 0) + idAt(activity, 1) + idAt(activity, 2));
        for (int i = 0; i < 3; i++) {
            QuoteImageAdapter.Holder tile = (QuoteImageAdapter.Holder) activity.recyclerView.findViewHolderForAdapterPosition(i);
            // The picture, fitted to its tile; the placeholder and error images are 48 px wide.
            Screens.waitUntil(() -> tile.image.getDrawable().getIntrinsicWidth() == tile.image.getWidth());
        }

        // Taken before the tap so the opened picture can be matched by id.
        int tapped = idAt(activity, 2);
        activity.recyclerView.findViewHolderForAdapterPosition(2).itemView.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DetailQuoteImageActivity.class.getName(), next.getComponent().getClassName());
        // `STORY_POS` indexes the static `imageQuoteList`, which must hold the tapped picture at
        // that position.
        assertEquals(tapped, ((QuoteImage) MainActivity.imageQuoteList.get(next.getIntExtra("STORY_POS", -1))).getId());

        // What arrived is kept: a later opening shows it without the tree.
        database("{}");
        // Dropping the static copy as well as emptying the file leaves only the kept copy to show
        // the three pictures.
        MainActivity.quoteImagesJson = null;
        PictureQuotesListActivity again = open("Latest Quotes");
        Screens.waitUntil(() -> again.adapter != null && again.adapter.getItemCount() == 3);
    }

    @Test
    public void noDataShowsNoGridAndNoFavouritesShowsTheEmptyState() throws Exception {
        // An empty `quotes` object closes the progress dialog and creates no adapter.
        database("{\"quotes\":{}}");
        PictureQuotesListActivity activity = open("Random Quotes");
        Screens.waitUntil(() -> !activity.progressDialog.isShowing());
        assertNull(activity.adapter);
        assertEquals(0, MainActivity.imageQuoteList.size());

        // With no saved favourites, the Favourites category shows the empty layout instead of a
        // grid.
        PictureQuotesListActivity favourites = open("Favourites");
        assertEquals(View.VISIBLE, favourites.emptyLayout.getVisibility());
        assertNull(favourites.adapter);

        QuoteImage saved = new QuoteImage();
        saved.setId(5);
        saved.setP("f.jpg");
        // One stored favourite is enough for the Favourites grid to show it and hide the empty
        // layout.
        prefs.saveFavouriteQuotes(new ArrayList<>(Arrays.asList(saved)));
        PictureQuotesListActivity withFavourite = open("Favourites");
        Screens.waitUntil(() -> withFavourite.adapter != null && withFavourite.recyclerView.getChildCount() == 1);
        assertEquals(5, idAt(withFavourite, 0));
        assertEquals(View.GONE, withFavourite.emptyLayout.getVisibility());
    }

    @Test
    public void failedBannerGivesThePromoItsHeightInDp() throws Exception {
        database("{\"quotes\":{}}");
        Screens.serveImages(folder.getRoot());
        // At xhdpi one dp is two pixels, so the expected pixel height is twice the dp value.
        RuntimeEnvironment.setQualifiers("+xhdpi");
        // A single promo with a banner from the served folder; the static field is reset in
        // `finally` so other tests see no promo.
        AppSession.promoApps = new JSONArray("[{\"package\":\"com.example.more\",\"bannerUrl\":\"promo.jpg\"}]");
        try {
            PictureQuotesListActivity activity = open("Random Quotes");
            Screens.waitUntil(() -> activity.adContainer.getLayoutParams().height > 0);
            assertEquals(2 * AppSession.leaderboardHeightDp, activity.adContainer.getLayoutParams().height);
        } finally {
            AppSession.promoApps = null;
        }
    }

    @Test
    public void offlineShowsNoInternetAndTryAgainLoads() throws Exception {
        // Here `quotes` is a JSON array rather than an object keyed by number, and the screen
        // reads it as well.
        database("{\"quotes\":[{\"id\":1,\"p\":\"a.jpg\",\"a\":\"Ann\",\"au\":\"\"}]}");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be put back after the offline check.
        android.net.NetworkInfo online = connectivity.getActiveNetworkInfo();
        // No active network makes the screen show the no-internet layout without loading.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        PictureQuotesListActivity activity = open("Popular Quotes");
        assertEquals(View.VISIBLE, activity.noInternetLayout.getVisibility());
        assertNull(activity.adapter);

        shadowOf(connectivity).setActiveNetworkInfo(online);
        activity.tryAgainButton.performClick();
        // After the network is back, Try Again loads the single picture.
        Screens.waitUntil(() -> activity.adapter != null && activity.adapter.getItemCount() == 1);
    }
}
