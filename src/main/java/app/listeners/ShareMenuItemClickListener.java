/*
 * Handles the share popup of one quote row. The row position indexes MainActivity's static
 * todayQuoteList, and the quote's HTML description is turned into plain text. The chosen item
 * either puts that text on the clipboard with a toast, or opens a chooser for a plain-text
 * ACTION_SEND intent. Any error, such as a position outside the list, shows an error toast and is
 * logged.
 */
package app.listeners;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.MenuItem;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.activities.TextQuotesListActivity;

import app.ads.AppUtils;

/** Share popup of a quote list row: copies the quote's text or shares it as plain text. */
public class ShareMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final TextQuotesListActivity activity;
    /**
     * Index into MainActivity.todayQuoteList, read only when an item is clicked, so that list must
     * still hold the row by then.
     */
    public final int position;

    public ShareMenuItemClickListener(TextQuotesListActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        AppUtils.vibrateShort(activity);
        try {
            // The text is built before the item check, so a bad position fails the same way for
            // both menu items.
            String text = AppUtils.fromHtml(MainActivity.todayQuoteList.get(position).description).toString();
            if (item.getItemId() == R.id.copy_as_text) {
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // The clip label is left empty; only the text is used.
                clipboard.setPrimaryClip(ClipData.newPlainText("", text));
                AppUtils.showToast(activity, activity.getString(R.string.copy_clipbaord_toast), Toast.LENGTH_SHORT);
            } else if (item.getItemId() == R.id.share_as_text) {
                AppUtils.showToast(activity, activity.getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
                Intent textIntent = new Intent(Intent.ACTION_SEND);
                textIntent.setType("text/plain");
                textIntent.putExtra(Intent.EXTRA_TEXT, text);
                // createChooser always shows the picker under the share_via title, even if the
                // user has a default app for sending text.
                activity.startActivity(Intent.createChooser(textIntent, activity.getString(R.string.share_via)));
            }
        } catch (Exception e) {
            AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }
        // Returning false reports the click as not consumed.
        return false;
    }
}
