/*
 * Drives the quote list screen that MainActivity opens for a category, checking its rows against
 * the app's good.db. The list's quotes are read from the static MainActivity.todayQuoteList, which
 * each test clears first. Helpers open the screen with category extras, wait for a row to be laid
 * out, and read single values from the database. The tests cover category filtering, the empty
 * messages, favouriting, copy and share, the storage permission before an image preview, and
 * opening a quote's detail.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.Arrays;
import java.util.List;

import app.ads.AppUtils;
import app.ads.MediaHelper;
import app.model.QuoteItem;

@RunWith(RobolectricTestRunner.class)
public class TextQuotesListActivityTest {

    /**
     * todayQuoteList and bitmapCache1 are static, so values from an earlier test would otherwise
     * satisfy or spoil the assertions.
     */
    @Before
    public void reset() {
        MainActivity.todayQuoteList = null;
        MainActivity.bitmapCache1 = null;
    }

    /** Opens the list with the extras MainActivity.onItemClick puts on it and waits for its quotes. */
    static TextQuotesListActivity openList(String name, String categoryId) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TextQuotesListActivity.class)
                .putExtra("MAIN_CATEGORY_NAME", name).putExtra("MAIN_CATEGORY_ID", categoryId);
        TextQuotesListActivity list = Robolectric.buildActivity(TextQuotesListActivity.class, intent).setup().get();
        // Loading is asynchronous and ends in one of two states: an adapter is set, or the empty
        // layout becomes visible.
        Screens.waitUntil(() -> list.adapter != null || list.findViewById(R.id.empty_list_layout_id).getVisibility() == View.VISIBLE);
        return list;
    }

    /** The row view at a list position, once the list has laid it out. */
    static View row(TextQuotesListActivity list, int pos) {
        // A row has no view holder until the RecyclerView lays it out, so this waits before
        // reading itemView.
        Screens.waitUntil(() -> list.recyclerView.findViewHolderForAdapterPosition(pos) != null);
        return list.recyclerView.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** The first column of the first row the query gives on the app's quote database, or null. */
    static String dbValue(Context context, String sql, String... args) {
        // Opens the app's own database file read-only, so the test sees what the app saved without
        // changing it.
        String path = context.getApplicationInfo().dataDir + "/databases/good.db";
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery(sql, args)) {
            // An empty result gives null; otherwise the first column comes back as text, e.g. "1"
            // for a COUNT.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * The FAVOURITE column is text, "1" for favourited and "0" for not.
     */
    static String favourite(Context context, int id) {
        return dbValue(context, "SELECT FAVOURITE FROM QUOTE_DETAILS WHERE ID = ?", String.valueOf(id));
    }

    @Test
    public void eachCategoryShowsItsOwnQuotesOrAnEmptyMessage() {
        TextQuotesListActivity proverbs = openList("Proverbs", "1199");
        assertEquals("Proverbs", proverbs.toolbar.getTitle().toString());
        String count = dbValue(proverbs, "SELECT COUNT(*) FROM QUOTE_DETAILS WHERE CATEGORY_ID = 1199");
        // The list is expected to hold at most 500 quotes: with 800 rows in category 1199 it would
        // show 500, with 120 it would show 120.
        assertEquals(Math.min(500, Integer.parseInt(count)), proverbs.adapter.getItemCount());
        for (QuoteItem quote : MainActivity.todayQuoteList) {
            assertEquals(1199, quote.categoryId);
        }
        QuoteItem first = MainActivity.todayQuoteList.get(0);
        // Rows show the description with its HTML rendered, so both sides go through the same
        // fromHtml before comparing.
        assertEquals(AppUtils.fromHtml(first.description).toString(),
                ((TextView) row(proverbs, 0).findViewById(R.id.detail_row_text)).getText().toString());

        // An empty category id with this name is expected to mix quotes from the six categories
        // listed below.
        TextQuotesListActivity goodLife = openList("Good life thoughts", "");
        List<Integer> mixed = Arrays.asList(1300, 1173, 1166, 1187, 1155, 1185);
        assertTrue(goodLife.adapter.getItemCount() > 0);
        for (QuoteItem quote : MainActivity.todayQuoteList) {
            assertTrue("category " + quote.categoryId, mixed.contains(quote.categoryId));
        }

        // A category id with no quotes shows the general empty message.
        TextQuotesListActivity none = openList("Unknown", "1");
        assertEquals(none.getString(R.string.empty_data_msg), ((TextView) none.findViewById(R.id.empty_text_id)).getText().toString());
        // Favourites opened with no favourited quote shows its own empty message.
        TextQuotesListActivity favourites = openList("Favourites", "");
        assertEquals(favourites.getString(R.string.empty_favourites_msg),
                ((TextView) favourites.findViewById(R.id.empty_text_id)).getText().toString());
    }

    @Test
    public void favouritingARowIsSavedAndListedUnderFavourites() {
        TextQuotesListActivity list = openList("Proverbs", "1199");
        QuoteItem quote = MainActivity.todayQuoteList.get(1);
        View row = row(list, 1);
        // Tapping the bookmark marks the quote object at once and swaps the icon; the database
        // write comes later, hence the wait below.
        row.findViewById(R.id.bookmark_layout).performClick();
        assertEquals("1", quote.favourite);
        assertEquals(R.drawable.ic_fav_on, shadowOf(((ImageView) row.findViewById(R.id.detail_row_favourite)).getDrawable()).getCreatedFromResId());
        Screens.waitUntil(() -> "1".equals(favourite(list, quote.id)));

        TextQuotesListActivity favourites = openList("Favourites", "");
        // Only the quote favourited above should be listed.
        assertEquals(1, favourites.adapter.getItemCount());
        assertEquals(quote.id, MainActivity.todayQuoteList.get(0).id);
        // Tapping the bookmark on the Favourites list clears the flag back to "0".
        row(favourites, 0).findViewById(R.id.bookmark_layout).performClick();
        Screens.waitUntil(() -> "0".equals(favourite(favourites, quote.id)));
    }

    @Test
    public void copyAndShareRowActionsUseTheRowsQuoteText() {
        TextQuotesListActivity list = openList("Proverbs", "1199");
        String text = AppUtils.fromHtml(MainActivity.todayQuoteList.get(1).description).toString();
        View copy = row(list, 1).findViewById(R.id.copy_layout);

        // The copy button opens a popup menu; each tap makes a new one, so the latest is fetched
        // again before each menu choice.
        copy.performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.copy_as_text));
        ClipboardManager clipboard = (ClipboardManager) list.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(text, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        copy.performClick();
        menu = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.share_as_text));
        // Sharing as text starts a chooser that wraps the ACTION_SEND intent carrying the row's
        // text.
        Intent chooser = shadowOf(list).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(text, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void shareRowAsksForStorageThenPreviewsTheRowImage() {
        TextQuotesListActivity list = openList("Proverbs", "1199");
        View quoteView = row(list, 0).findViewById(R.id.detail_quote_container_id);
        row(list, 0).findViewById(R.id.share_layout).performClick();
        // Sharing a row as an image first asks for permissions with request code 201, and no
        // bitmap is made before they are granted.
        assertEquals(201, shadowOf(list).getLastRequestedPermission().requestCode);
        assertEquals(null, MainActivity.bitmapCache1);
        // Clears activities started so far, so the next one read is the preview.
        shadowOf(list).clearNextStartedActivities();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(list.permissions);
        // Each entry of the grant array is 0, which is PERMISSION_GRANTED.
        list.onRequestPermissionsResult(201, list.permissions, new int[]{0, 0});
        Intent preview = shadowOf(list).getNextStartedActivity();
        assertEquals(QuotePreviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("TEXT_QUOTE_SMALL", preview.getStringExtra("FROM"));
        // The cached bitmap is a capture of the row's quote container, so its size matches that
        // view's size.
        assertEquals(quoteView.getWidth(), MainActivity.bitmapCache1.getWidth());
        assertEquals(quoteView.getHeight(), MainActivity.bitmapCache1.getHeight());
    }

    @Test
    public void rowOpensDetailWithItsQuoteAndChosenBackground() {
        TextQuotesListActivity list = openList("Proverbs", "1199");
        QuoteItem quote = MainActivity.todayQuoteList.get(1);
        // The background button picks a background id, which the test expects to lie between 2 and
        // 33 inclusive.
        row(list, 1).findViewById(R.id.background_layout).performClick();
        int background = quote.backgroundId;
        assertTrue(background >= 2 && background <= 33);

        // Tapping the row itself opens DetailActivity, with the row position and the quote's id,
        // text, favourite flag and background as extras.
        row(list, 1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1, detail.getIntExtra("STORY_POS", -1));
        assertEquals(String.valueOf(quote.id), detail.getStringExtra("STORY_ID"));
        assertEquals(quote.description, detail.getStringExtra("STORY_DESCRIPTION"));
        assertEquals(quote.favourite, detail.getStringExtra("STORY_FAVOURITE"));
        assertEquals(background, detail.getIntExtra("STORY_BG_ID", -1));
        // The chosen background is also kept in the static MediaHelper.selectedBackground.
        assertEquals(background, MediaHelper.selectedBackground);
    }
}
