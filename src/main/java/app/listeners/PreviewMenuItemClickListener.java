/*
 * Handles the preview's popup menu: the lock-screen and home-screen items start the wallpaper flow
 * with "lock" or "home" and log a matching PREVIEW_SCREEN event.
 */
package app.listeners;

import android.view.MenuItem;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.QuotePreviewActivity;

import androidx.appcompat.widget.PopupMenu;

import app.ads.AppUtils;

public class PreviewMenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    public final QuotePreviewActivity activity;

    public PreviewMenuItemClickListener(QuotePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        AppUtils.vibrateShort(activity);
        // label stays empty for any other item id, and that empty value is what skips the logging
        // below.
        String label = "";
        switch (item.getItemId()) {
            case R.id.download_menu_lock_screen:
                QuotePreviewActivity.showProgressThenRun(activity, "lock");
                label = "SET_AS_LOCKSCREEN";
                break;
            case R.id.download_menu_home_screen:
                QuotePreviewActivity.showProgressThenRun(activity, "home");
                label = "SET_AS_HOMESCREEN";
                break;
            default:
        }
        // Example: download_menu_home_screen runs the flow with "home" and logs SET_AS_HOMESCREEN,
        // while an unknown item only vibrates.
        if (!label.isEmpty()) {
            AppUtils.logEvent(activity.analytics, activity.logTag, "EVENT", "PREVIEW_SCREEN",
                    label);
        }
        // Returns false for every item, so the click is always reported as not consumed.
        return false;
    }
}
