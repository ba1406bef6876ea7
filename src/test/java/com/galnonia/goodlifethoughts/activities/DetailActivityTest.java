/*
 * Tests the quote detail screen opened from the Proverbs list. It covers the shown text, the read
 * and favourite flags stored in the quote database, swiping between quotes, reader settings that
 * carry over to the next detail screen, the share menu and saving to a preview. The current quote
 * list and the reader settings live in static MainActivity and MediaHelper fields, so each test
 * resets them first. Stored values are written later, so checks on them wait with
 * Screens.waitUntil.
 */
package com.galnonia.goodlifethoughts.activities;

import static com.galnonia.goodlifethoughts.activities.TextQuotesListActivityTest.dbValue;
import static com.galnonia.goodlifethoughts.activities.TextQuotesListActivityTest.favourite;
import static com.galnonia.goodlifethoughts.activities.TextQuotesListActivityTest.openList;
import static com.galnonia.goodlifethoughts.activities.TextQuotesListActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Html;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import app.ads.MediaHelper;
import app.model.QuoteItem;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    @Before
    public void reset() {
        MainActivity.todayQuoteList = null;
        MainActivity.savedTextColor = null;
        MainActivity.savedBackgroundTag = "";
        MainActivity.savedBackgroundSource = null;
        MainActivity.savedOpacityIndex = 5;
        MainActivity.savedAllCaps = false;
        MediaHelper.backgroundMode = 1;
    }

    /** Opens the Proverbs list, taps the row at pos and starts DetailActivity with the intent the list built. */
    static DetailActivity openDetail(int pos) {
        // The list's rows fill MainActivity.todayQuoteList, which the detail screen and the tests
        // read by position.
        TextQuotesListActivity list = openList("Proverbs", "1199");
        row(list, pos).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
    }

    static String plain(QuoteItem quote) {
        // Html.fromHtml turns the <br /> breaks into line breaks, giving the text the screen
        // shows.
        return Html.fromHtml(quote.description).toString();
    }

    /**
     * Feeds down, move and up events, 20 ms apart at y 200, straight to the quote layout's touch
     * listener. A negative dx starts at x 300 and moves left, so -250 goes 300, 175, 50. A
     * positive dx starts at x 20 and moves right.
     */
    private static void swipe(DetailActivity detail, float dx) {
        View.OnTouchListener listener = shadowOf(detail.quoteLayout).getOnTouchListener();
        long t = SystemClock.uptimeMillis();
        float x = dx < 0 ? 300 : 20;
        listener.onTouch(detail.quoteLayout, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200, 0));
        listener.onTouch(detail.quoteLayout, MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx / 2, 200, 0));
        listener.onTouch(detail.quoteLayout, MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x + dx, 200, 0));
    }

    @Test
    public void showsTheGivenQuoteAndMarksItRead() {
        DetailActivity detail = openDetail(1);
        QuoteItem quote = MainActivity.todayQuoteList.get(1);
        assertEquals(plain(quote), detail.storyContent.getText().toString());
        // The item in memory is marked read at once; the database row follows later.
        assertEquals("1", quote.read);
        Screens.waitUntil(() -> "1".equals(dbValue(detail, "SELECT READ FROM QUOTE_DETAILS WHERE ID = ?", String.valueOf(quote.id))));

        // the home screen's today quote: no list behind it, so swiping keeps the quote
        String id = dbValue(detail, "SELECT ID FROM QUOTE_DETAILS WHERE READ = '0' AND CATEGORY_ID = 1155");
        String text = dbValue(detail, "SELECT DESCRIPTION FROM QUOTE_DETAILS WHERE ID = ?", id);
        MainActivity.todayQuoteList = new ArrayList<>();
        Intent today = new Intent(detail, DetailActivity.class).putExtra("STORY_POS", 0).putExtra("STORY_DESCRIPTION", text)
                .putExtra("STORY_ID", id).putExtra("STORY_READ", "0").putExtra("STORY_FAVOURITE", "0");
        DetailActivity alone = Robolectric.buildActivity(DetailActivity.class, today).setup().get();
        // With no list, a left swipe keeps the same quote, and that quote is still stored as read.
        swipe(alone, -250);
        assertEquals(Html.fromHtml(text).toString(), alone.storyContent.getText().toString());
        Screens.waitUntil(() -> "1".equals(dbValue(detail, "SELECT READ FROM QUOTE_DETAILS WHERE ID = ?", id)));
    }

    @Test
    public void swipingShowsTheNextAndPreviousQuote() {
        DetailActivity detail = openDetail(0);
        ArrayList<QuoteItem> quotes = MainActivity.todayQuoteList;
        swipe(detail, -250);
        assertEquals(plain(quotes.get(1)), detail.storyContent.getText().toString());
        Screens.waitUntil(() -> "1".equals(dbValue(detail, "SELECT READ FROM QUOTE_DETAILS WHERE ID = ?", String.valueOf(quotes.get(1).id))));
        swipe(detail, 250);
        assertEquals(plain(quotes.get(0)), detail.storyContent.getText().toString());
        // Swiping back from the first quote wraps to the last, and swiping forward from the last
        // wraps to the first.
        swipe(detail, 250);
        assertEquals(plain(quotes.get(quotes.size() - 1)), detail.storyContent.getText().toString());
        swipe(detail, -250);
        assertEquals(plain(quotes.get(0)), detail.storyContent.getText().toString());
    }

    @Test
    public void favouriteButtonTogglesTheStoredFlag() {
        DetailActivity detail = openDetail(0);
        QuoteItem quote = MainActivity.todayQuoteList.get(0);
        // Each tap flips the icon and the item's flag between "1" and "0", and the database row
        // follows.
        detail.favouriteButton.performClick();
        assertEquals(R.drawable.ic_fav_on, shadowOf(detail.favouriteButton.getDrawable()).getCreatedFromResId());
        assertEquals("1", quote.favourite);
        Screens.waitUntil(() -> "1".equals(favourite(detail, quote.id)));
        detail.favouriteButton.performClick();
        assertEquals(R.drawable.ic_fav_off, shadowOf(detail.favouriteButton.getDrawable()).getCreatedFromResId());
        Screens.waitUntil(() -> "0".equals(favourite(detail, quote.id)));
    }

    @Test
    public void readerSettingsRestyleTheQuoteAndCarryOver() {
        DetailActivity detail = openDetail(0);
        // Sizes are set in sp, so the view's pixel size is the value times scaledDensity. One
        // larger tap adds 1, and two smaller taps then give size − 1.
        float density = detail.getResources().getDisplayMetrics().scaledDensity;
        detail.fontButton.performClick();
        assertEquals(View.VISIBLE, detail.settingsLayout.getVisibility());
        int size = (int) MainActivity.sliderTextSize;
        assertEquals(String.valueOf(size), detail.textSizeValue.getText().toString());
        detail.largerTextButton.performClick();
        assertEquals(String.valueOf(size + 1), detail.textSizeValue.getText().toString());
        assertEquals((size + 1) * density, detail.storyContent.getTextSize(), 0.01);
        detail.smallerTextButton.performClick();
        detail.smallerTextButton.performClick();
        assertEquals((size - 1) * density, detail.storyContent.getTextSize(), 0.01);

        detail.headerColor.performClick();
        assertEquals(View.VISIBLE, detail.textColorLayout.getVisibility());
        // Choosing theme item 2 sets the text colour to colorNames[2].
        detail.themeAdapter.itemClickListener.onItemClick(null, 2);
        assertEquals(Color.parseColor(detail.colorNames[2]), detail.storyContent.getCurrentTextColor());

        // One decrease moves the overlay from index 5 to 6. The label is round(100 / (n − 1) × 6)
        // percent of n overlay colours, so with 11 colours it would read 60%.
        detail.opacityDecreaseButton.performClick();
        assertEquals(Color.parseColor(detail.overlayColors[6]), ((ColorDrawable) detail.overlayView.getBackground()).getColor());
        assertEquals(Math.round(100.0 / (detail.overlayColors.length - 1) * 6) + "%", detail.opacityValue.getText().toString());

        String shown = detail.storyContent.getText().toString();
        // All caps upper-cases the shown text.
        detail.allCapsButton.performClick();
        assertEquals(shown.toUpperCase(), detail.storyContent.getText().toString());

        // A new detail screen for the next quote starts with the same colour, overlay and all-caps
        // state. Tapping all caps there turns it off.
        DetailActivity next = openDetail(1);
        assertEquals(Color.parseColor(detail.colorNames[2]), next.storyContent.getCurrentTextColor());
        assertEquals(Color.parseColor(detail.overlayColors[6]), ((ColorDrawable) next.overlayView.getBackground()).getColor());
        assertEquals(plain(MainActivity.todayQuoteList.get(1)).toUpperCase(), next.storyContent.getText().toString());
        next.allCapsButton.performClick();
        assertEquals(plain(MainActivity.todayQuoteList.get(1)), next.storyContent.getText().toString());
    }

    /**
     * Opens the share popup and clicks the entry with the given menu id, failing if there is none.
     */
    private static void pickShareItem(DetailActivity detail, int itemId) {
        detail.shareButton.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) popup.getContentView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == itemId) {
                // Only the position matters here; the view is null and the row id is 0.
                items.performItemClick(null, i, 0);
                return;
            }
        }
        throw new AssertionError("no menu item " + itemId);
    }

    @Test
    public void shareMenuCopiesOrSharesTheQuoteText() {
        DetailActivity detail = openDetail(1);
        String text = plain(MainActivity.todayQuoteList.get(1));
        pickShareItem(detail, R.id.copy_as_text);
        ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        pickShareItem(detail, R.id.share_as_text);
        Intent send = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    /** Taps the save button with storage granted and returns the preview intent it starts. */
    static Intent saveToPreview(DetailActivity detail) {
        // With storage already granted, the tap goes straight to capturing the quote instead of
        // asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(detail.storagePermissions);
        detail.downloadButton.performClick();
        return startedPreview(detail);
    }

    private static Intent startedPreview(DetailActivity detail) {
        // The bottom buttons are invisible right after the tap. After 1.1 s of looper time the
        // preview screen has been started.
        assertEquals(View.INVISIBLE, detail.bottomButtons.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        Intent preview = shadowOf(detail).getNextStartedActivity();
        assertEquals(QuotePreviewActivity.class.getName(), preview.getComponent().getClassName());
        return preview;
    }

    @Test
    public void saveAsksForStorageThenCapturesTheQuoteForPreview() {
        DetailActivity detail = openDetail(0);
        // Without the permission, the tap requests it with code 222, keeps the buttons visible and
        // starts nothing.
        detail.downloadButton.performClick();
        assertEquals(222, shadowOf(detail).getLastRequestedPermission().requestCode);
        assertEquals(View.VISIBLE, detail.bottomButtons.getVisibility());
        // Clearing the started intents leaves only the preview intent for the later check.
        shadowOf(detail).clearNextStartedActivities();

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(detail.storagePermissions);
        // The grant results of 0 stand for PERMISSION_GRANTED and resume the save.
        detail.onRequestPermissionsResult(222, detail.storagePermissions, new int[]{0, 0});
        Intent preview = startedPreview(detail);
        // The preview is told FROM "TEXT_QUOTE" and receives the screen-wide capture through the
        // static bitmapCache1.
        assertEquals("TEXT_QUOTE", preview.getStringExtra("FROM"));
        assertNotNull(MainActivity.bitmapCache1);
        assertEquals(detail.getResources().getDisplayMetrics().widthPixels, MainActivity.bitmapCache1.getWidth());
        // Another 1.1 s brings the bottom buttons back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(View.VISIBLE, detail.bottomButtons.getVisibility());
    }
}
