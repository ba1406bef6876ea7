/*
 * Tests the quote preview screen, opened with the intent the detail screen's save button produces.
 * `reset()` uses `DetailActivityTest`'s setup. The tests check that the shown bitmap is the static
 * capture and that sharing goes through the file provider. They also check that gallery saving
 * depends on the storage permission and writes one file, and that a failed write still closes the
 * progress dialog.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.galnonia.goodlifethoughts.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class QuotePreviewActivityTest {

    @Before
    public void reset() {
        // Uses the detail tests' setup so the detail screen below opens on known data.
        new DetailActivityTest().reset();
    }

    /** The preview as the detail screen's save button opens it. */
    private static QuotePreviewActivity openPreview() {
        // Opens the detail screen at position 0 and presses its save button to obtain the preview
        // intent.
        Intent intent = DetailActivityTest.saveToPreview(DetailActivityTest.openDetail(0));
        return Robolectric.buildActivity(QuotePreviewActivity.class, intent).setup().get();
    }

    private static File[] savedFiles(QuotePreviewActivity preview) {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), preview.getString(R.string.folder_name));
        File[] files = dir.listFiles();
        // `listFiles` gives null when the folder does not exist yet, which counts as no saved
        // files.
        return files == null ? new File[0] : files;
    }

    @Test
    public void showsTheCapturedQuoteAndSharesItThroughTheFileProvider() {
        QuotePreviewActivity preview = openPreview();
        Bitmap capture = MainActivity.bitmapCache1;
        // Same instance, not a copy: the preview shows the capture kept in `bitmapCache1`.
        assertSame(capture, ((BitmapDrawable) preview.imageView.getDrawable()).getBitmap());
        assertEquals(View.VISIBLE, preview.applyButton.getVisibility());

        preview.shareButton.performClick();
        // The share button starts a chooser; the real send intent is its `EXTRA_INTENT`.
        Intent send = shadowOf(preview).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.galnonia.goodlifethoughts.fileprovider", uri.getAuthority());
        String folder = preview.getString(R.string.folder_name);
        // The provider maps external storage to the `/external` root, so the URI path mirrors the
        // file's place on disk.
        assertEquals("/external/" + folder + "/shared_image.jpg", uri.getPath());
        Bitmap shared = BitmapFactory.decodeFile(new File(Environment.getExternalStorageDirectory(), folder + "/shared_image.jpg").getPath());
        // The shared JPEG has the capture's size.
        assertEquals(capture.getWidth(), shared.getWidth());
        assertEquals(capture.getHeight(), shared.getHeight());
    }

    @Test
    public void saveWritesOneGalleryImageOnlyWithStorageAndViewScansIt() {
        QuotePreviewActivity preview = openPreview();
        // Without write permission, saving writes nothing to the gallery folder.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.saveButton.performClick();
        assertEquals(0, savedFiles(preview).length);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        preview.saveButton.performClick();
        File[] files = savedFiles(preview);
        assertEquals(1, files.length);
        assertEquals(MainActivity.bitmapCache1.getWidth(), BitmapFactory.decodeFile(files[0].getPath()).getWidth());
        // The view button appears only after a delay; 1100 ms of idle time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, preview.viewButton.getVisibility());
        preview.saveButton.performClick();
        // A second save leaves the folder unchanged, so one preview saves at most one file.
        assertArrayEquals(files, savedFiles(preview));

        preview.viewButton.performClick();
        // The view button has the saved file scanned into the media store.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(files[0].getAbsolutePath()));
    }

    @Test
    public void failedGallerySaveClosesTheProgressDialog() throws Exception {
        QuotePreviewActivity preview = openPreview();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File gallery = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), preview.getString(R.string.folder_name));
        for (File saved : savedFiles(preview)) saved.delete();
        gallery.delete();
        gallery.getParentFile().mkdirs();
        // a plain file where the gallery folder should be, so the picture cannot be written
        assertTrue(gallery.createNewFile());
        preview.saveButton.performClick();
        // The target file is chosen before the write fails, so it is still set afterwards.
        assertNotNull(preview.savedFile);
        assertFalse(preview.progressDialog.isShowing());
    }
}
