/*
 * Robolectric tests for the picture-quote detail pager. It is built over three QuoteImage entries
 * in MainActivity.imageQuoteList and opened at the position given by the STORY_POS extra.
 * Preferences are cleared before each test so favourites start empty, and the image server that
 * the share test starts is stopped after every test. The tests cover paging that wraps around both
 * ends, favourites kept through PrefsHelper, the storage permission request with code 222 before
 * sharing or downloading, and the credits dialog opened from the popup menu.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import app.ads.PrefsHelper;
import app.model.QuoteImage;

@RunWith(RobolectricTestRunner.class)
public class DetailQuoteImageActivityTest {
    /**
     * Holds the image file that the share test serves to the activity.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private PrefsHelper prefs;

    @After
    public void stopServer() {
        // Runs after every test, including tests that never started serving images.
        Screens.stopServingImages();
    }

    @Before
    public void setUp() {
        MainActivity.imageQuoteList = new ArrayList<>();
        // Ids 1 to 3 map to pager positions 0 to 2 and paths p1.png to p3.png. Only id 2 has an
        // author, so a screen opened at position 1 shows it in the credits.
        for (int id = 1; id <= 3; id++) {
            QuoteImage image = new QuoteImage();
            image.setId(id);
            image.setP("p" + id + ".png");
            image.setA(id == 2 ? "Bea" : "");
            image.setAu("");
            MainActivity.imageQuoteList.add(image);
        }
        prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        // Committing the clear synchronously means each test starts with no stored favourites.
        prefs.editor.clear().commit();
    }

    /**
     * Opens the pager at the given position, passed as the STORY_POS extra the activity reads on
     * creation.
     */
    private static DetailQuoteImageActivity open(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailQuoteImageActivity.class).putExtra("STORY_POS", position);
        return Robolectric.buildActivity(DetailQuoteImageActivity.class, intent).setup().get();
    }

    @Test
    public void pagerShowsThePictureAndNextPreviousWrapAround() {
        DetailQuoteImageActivity activity = open(1);
        assertEquals(1, activity.viewPager.getCurrentItem());
        // Pages are tagged "View" plus their position; finding the background view under tag View1
        // proves the page for position 1 was built.
        assertNotNull(activity.viewPager.findViewWithTag("View1").findViewById(R.id.detail_quote_main_background_id));

        activity.nextButton.performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        // With three pages, next from index 2 wraps to 0, and previous from 0 wraps back to 2.
        activity.nextButton.performClick();
        assertEquals(0, activity.viewPager.getCurrentItem());
        activity.previousButton.performClick();
        assertEquals(2, activity.viewPager.getCurrentItem());
        // currentPosition must follow the pager, because other actions act on the page it names.
        assertEquals(2, activity.currentPosition);
        assertNotNull(activity.viewPager.findViewWithTag("View2"));
    }

    @Test
    public void favouriteTogglesAndIsKept() {
        DetailQuoteImageActivity activity = open(0);
        // The button's tag records which drawable it shows, so the test reads the state from the
        // tag rather than from the image.
        assertEquals(R.drawable.favourite_inactive, activity.favouriteButton.getTag());
        activity.favouriteButton.performClick();
        assertEquals(R.drawable.favourite_active, activity.favouriteButton.getTag());
        // One favourite is stored, with id 1, which is the image at position 0.
        assertEquals(1, prefs.getFavouriteQuotes().size());
        assertEquals(1, prefs.getFavouriteQuotes().get(0).getId());

        // A new activity at the same position reads the state from preferences, which shows the
        // favourite outlived the first screen.
        DetailQuoteImageActivity reopened = open(0);
        assertEquals(R.drawable.favourite_active, reopened.favouriteButton.getTag());
        // Paging to id 2 shows inactive and paging back shows active, so the button is refreshed
        // for each page.
        reopened.nextButton.performClick();
        assertEquals(R.drawable.favourite_inactive, reopened.favouriteButton.getTag());
        reopened.previousButton.performClick();
        assertEquals(R.drawable.favourite_active, reopened.favouriteButton.getTag());
        reopened.favouriteButton.performClick();
        assertEquals(R.drawable.favourite_inactive, reopened.favouriteButton.getTag());
        // The second toggle removes the stored entry instead of adding a duplicate.
        assertTrue(prefs.getFavouriteQuotes().isEmpty());
    }

    @Test
    public void shareAsksForStorageThenOpensThePreviewWithThePicture() throws Exception {
        // Writes an 8x12 PNG named after the position-1 image's path; loaded records the file
        // names the activity fetches from the served folder.
        ImageIO.write(new BufferedImage(8, 12, BufferedImage.TYPE_INT_RGB), "png", folder.newFile("p2.png"));
        List<String> loaded = Screens.serveImages(folder.getRoot());
        // Clearing the cache lets the wait below detect when the share flow has loaded the
        // picture.
        MainActivity.bitmapCache1 = null;
        DetailQuoteImageActivity activity = open(1);
        activity.shareButton.performClick();
        // Without storage permission, share asks with code 222. Robolectric records that request
        // as a started activity, which is consumed here so the next read returns the preview.
        assertEquals(222, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());

        String[] storage = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // There is no dialog to answer, so the permission is granted in the shadow app and the
        // result is delivered by direct call.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage);
        activity.onRequestPermissionsResult(222, storage, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        // The picture loads in the background; the preview only starts after it has been cached.
        Screens.waitUntil(() -> MainActivity.bitmapCache1 != null);
        Intent preview = shadowOf(activity).getNextStartedActivity();
        assertEquals(QuotePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("PICTURE_QUOTE", preview.getStringExtra("FROM"));
        // The failure message prints every fetched name, which shows what was requested instead.
        assertTrue(loaded.toString(), loaded.contains("p2.png"));
    }

    @Test
    public void downloadWithWriteStorageDeniedDoesNotAskAgain() {
        DetailQuoteImageActivity activity = open(1);
        activity.downloadButton.performClick();
        // Keeps the request object so the test can later check that no newer request replaced it.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        assertEquals(222, asked.requestCode);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(222, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // With write permission denied, no new request is made: the last request is still the very
        // same object.
        assertSame(asked, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void creditsMenuShowsAuthorAndPictureName() {
        DetailQuoteImageActivity activity = open(1);
        activity.popupMenuButton.performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // The popup is never drawn, so the menu listener is called directly with the info item.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.rightmenu_info));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Bea", ((TextView) dialog.findViewById(R.id.credits_txt_author)).getText().toString());
        // The picture name shown for the image with id 2 must match this fixed value.
        assertEquals("img_2_ge", ((TextView) dialog.findViewById(R.id.credits_img_id)).getText().toString());
    }
}
