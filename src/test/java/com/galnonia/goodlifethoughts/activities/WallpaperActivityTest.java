/*
 * Covers picking a background for the detail screen through the wallpaper grid. pickTile clicks
 * the detail screen's wallpaper button, builds WallpaperActivity from the intent that was started
 * for result, taps one grid tile, and delivers the tile's position back to the detail screen. The
 * tests then check the results the detail screen keeps in static fields: a plain background, a
 * custom colour chosen in a picker, and an image from the gallery copied through the cropper.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.Screens;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;

import app.ads.MediaHelper;

@RunWith(RobolectricTestRunner.class)
public class WallpaperActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Runs the same reset as DetailActivityTest before each test.
     */
    @Before
    public void reset() {
        new DetailActivityTest().reset();
    }

    /** Taps the grid tile at pos on the wallpaper screen the detail screen opens; the result goes back to the detail screen. */
    private static void pickTile(DetailActivity detail, int pos) {
        detail.wallpaperButton.performClick();
        // The wallpaper screen is started for result with request code 789.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        assertEquals(789, request.requestCode);
        WallpaperActivity wallpaper = Robolectric.buildActivity(WallpaperActivity.class, request.intent).setup().get();
        Toolbar toolbar = wallpaper.findViewById(R.id.wallpaperListToolbar);
        assertEquals(wallpaper.getString(R.string.activity_wallpaper_header), toolbar.getTitle().toString());
        RecyclerView grid = wallpaper.findViewById(R.id.recycler_wallpaper_list_view);
        Screens.waitUntil(() -> grid.findViewHolderForAdapterPosition(pos) != null);
        grid.findViewHolderForAdapterPosition(pos).itemView.performClick();
        // A tile tap finishes the screen at once with RESULT_OK and the tile's position as
        // WALLPAPER_POSITION.
        assertTrue(wallpaper.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(wallpaper).getResultCode());
        Intent result = shadowOf(wallpaper).getResultIntent();
        assertEquals(pos, result.getIntExtra("WALLPAPER_POSITION", -1));
        // Hands the result back to the detail screen as the system would.
        shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void pickedBackgroundOrColourBecomesTheDetailBackground() {
        DetailActivity detail = DetailActivityTest.openDetail(0);
        // Sets an old source first, so clearing it shows that picking a plain tile drops any image
        // background.
        MainActivity.savedBackgroundSource = "/old.jpg";
        pickTile(detail, 5);
        // Tile 5 sets background mode 5.
        assertEquals(5, MediaHelper.backgroundMode);
        assertEquals("", MainActivity.savedBackgroundSource);

        // Tile 1 opens a colour picker dialog instead of setting a background at once; pending
        // fragment transactions are run so the dialog can be found by its tag.
        pickTile(detail, 1);
        detail.getSupportFragmentManager().executePendingTransactions();
        assertTrue(detail.getSupportFragmentManager().findFragmentByTag("color-picker-dialog") != null);
        // Picking 0xFF112233 stores the ARGB value as lower-case hex, "ff112233", and the overlay
        // takes the last colour of overlayColors.
        detail.onColorSelected(0, 0xFF112233);
        assertEquals("ff112233", MainActivity.savedBackgroundTag);
        int last = detail.overlayColors.length - 1;
        assertEquals(Color.parseColor(detail.overlayColors[last]), ((ColorDrawable) detail.overlayView.getBackground()).getColor());

        // Tile 7 clears the saved colour tag, and the overlay is expected to take
        // overlayColors[8].
        pickTile(detail, 7);
        assertEquals(7, MediaHelper.backgroundMode);
        assertEquals("", MainActivity.savedBackgroundTag);
        assertEquals(Color.parseColor(detail.overlayColors[8]), ((ColorDrawable) detail.overlayView.getBackground()).getColor());
    }

    @Test
    public void galleryTileCropsAPickedImageIntoTheBackground() throws Exception {
        DetailActivity detail = DetailActivityTest.openDetail(0);
        // Tile 0 is the gallery tile; it asks for read storage permission, again with request code
        // 789.
        pickTile(detail, 0);
        assertEquals(789, shadowOf(detail).getLastRequestedPermission().requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // A result of 0 means PERMISSION_GRANTED.
        detail.onRequestPermissionsResult(789, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, new int[]{0});

        // Skips any other activities started for result until the cropper's request is found.
        ShadowActivity.IntentForResult cropRequest = shadowOf(detail).getNextStartedActivityForResult();
        while (!cropRequest.intent.getComponent().getClassName().equals(CropImageActivity.class.getName())) {
            cropRequest = shadowOf(detail).getNextStartedActivityForResult();
        }
        assertEquals(203, cropRequest.requestCode);
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropRequest.intent).setup().get();
        // The cropper starts with a GET_CONTENT request of its own to pick the image.
        ShadowActivity.IntentForResult pick = shadowOf(crop).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        // A four-byte file stands in for the picked photo, and its Uri is returned as the pick
        // result.
        File picked = folder.newFile("photo.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3, 4});
        shadowOf(crop).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        // Forwards the cropper's result code and intent to the detail screen.
        shadowOf(detail).receiveResult(cropRequest.intent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
        File background = new File(MainActivity.savedBackgroundSource);
        // The saved background file must hold exactly the picked bytes.
        assertArrayEquals(Files.readAllBytes(picked.toPath()), Files.readAllBytes(background.toPath()));
    }
}
