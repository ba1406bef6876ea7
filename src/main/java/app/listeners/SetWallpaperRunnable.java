/*
 * Sets a cached preview bitmap as wallpaper without scaling, for the lock screen, the home screen
 * or both, chosen by wallpaperType. Then it suggests the screen size, shows a toast and always
 * closes the progress dialog.
 */
package app.listeners;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.activities.QuotePreviewActivity;

import app.ads.AppUtils;

public class SetWallpaperRunnable implements Runnable {
    public final QuotePreviewActivity activity;
    public final String wallpaperType;

    public SetWallpaperRunnable(QuotePreviewActivity activity, String wallpaperType) {
        this.activity = activity;
        this.wallpaperType = wallpaperType;
    }

    @Override
    public void run() {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(activity);
            // Only bitmapCache1 decides success, and bitmapCache2 alone is not enough to set a
            // wallpaper.
            if (MainActivity.bitmapCache1 != null) {
                // bitmapCache2 is preferred when present. For example, with both caches set,
                // bitmapCache2 is used, and with only the first set, bitmapCache1 is used.
                Bitmap shareBitmap = MainActivity.bitmapCache2 != null ? MainActivity.bitmapCache2 : MainActivity.bitmapCache1;
                // The per-screen setBitmap overload needs API 24 (N); older devices set the same
                // bitmap for all screens.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (wallpaperType.equals("lock")) {
                        manager.setBitmap(shareBitmap, null, true, WallpaperManager.FLAG_LOCK);
                    } else if (wallpaperType.equals("home")) {
                        manager.setBitmap(shareBitmap, null, true, WallpaperManager.FLAG_SYSTEM);
                    } else {
                        // Any type other than "lock" or "home" applies to both screens. The
                        // distinct bit flags are summed, which equals OR-ing them.
                        manager.setBitmap(shareBitmap, null, true,
                                WallpaperManager.FLAG_LOCK + WallpaperManager.FLAG_SYSTEM);
                    }
                } else {
                    manager.setBitmap(shareBitmap);
                }
                // The suggested size comes from QuotePreviewActivity.getScreenSize as width then
                // height, and it is applied on both API paths.
                int[] wh = QuotePreviewActivity.getScreenSize(activity);
                manager.suggestDesiredDimensions(wh[0], wh[1]);
                AppUtils.showToast(activity, activity.getString(R.string.wallpaper_toast), Toast.LENGTH_LONG);
            } else {
                AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
            }
            // Dismissal runs after the success toast and also after the missing-bitmap toast.
            AppUtils.dismissSafely(activity.progressDialog);
        } catch (Exception e) {
            // Failures from the wallpaper service or from resources are logged, then the dialog is
            // closed and a short error toast is shown.
            AppUtils.logError(e);
            AppUtils.dismissSafely(activity.progressDialog);
            AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }
    }
}
