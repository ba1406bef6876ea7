/*
 * Sets the cached preview bitmap as wallpaper after stretching it to the display size, for the
 * lock screen, the home screen or both, chosen by wallpaperType. Then it suggests wallpaper
 * dimensions, shows a toast and closes the progress dialog. If there is no cached bitmap, or an
 * exception is thrown, it shows an error toast and still closes the dialog.
 */
package app.listeners;

import android.app.WallpaperManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.activities.QuotePreviewActivity;

import app.ads.AppUtils;

public class SetScaledWallpaperRunnable implements Runnable {
    public final QuotePreviewActivity activity;
    public final String wallpaperType;

    public SetScaledWallpaperRunnable(QuotePreviewActivity activity, String wallpaperType) {
        this.activity = activity;
        this.wallpaperType = wallpaperType;
    }

    @Override
    public void run() {
        try {
            WallpaperManager manager = WallpaperManager.getInstance(activity);
            // bitmapCache1 is a static cache on MainActivity, shared across screens. If it is
            // null, there is nothing to set and only the error toast is shown.
            if (MainActivity.bitmapCache1 != null) {
                DisplayMetrics metrics = new DisplayMetrics();
                activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
                // Example: a 1080×2340 display scales the bitmap to exactly 1080×2340 with
                // filtering, whatever its own aspect ratio, so it may be stretched.
                int height = metrics.heightPixels;
                int width = metrics.widthPixels;
                Bitmap shareBitmap1 = Bitmap.createScaledBitmap(MainActivity.bitmapCache1, width,
                        height, true);
                // The per-screen setBitmap overload with flags needs API 24 (N).
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (wallpaperType.equals("lock")) {
                        manager.setBitmap(shareBitmap1, null, true, WallpaperManager.FLAG_LOCK);
                        manager.suggestDesiredDimensions(width, height);
                    } else if (wallpaperType.equals("home")) {
                        manager.setBitmap(shareBitmap1, null, true, WallpaperManager.FLAG_SYSTEM);
                        manager.suggestDesiredDimensions(width, height);
                    } else {
                        // Any type other than "lock" or "home" sets both screens. The two flags
                        // are distinct bits, so adding them equals OR-ing them.
                        manager.setBitmap(shareBitmap1, null, true,
                                WallpaperManager.FLAG_LOCK + WallpaperManager.FLAG_SYSTEM);
                    }
                } else {
                    // Below API 24, the unscaled cached bitmap is set, not the scaled copy.
                    manager.setBitmap(MainActivity.bitmapCache1);
                }
                // These dimensions come from QuotePreviewActivity.getScreenSize and are applied on
                // every path, after any per-type suggestion above.
                int[] wh = QuotePreviewActivity.getScreenSize(activity);
                manager.suggestDesiredDimensions(wh[0], wh[1]);
                AppUtils.showToast(activity, activity.getString(R.string.wallpaper_toast), Toast.LENGTH_LONG);
            } else {
                AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);

            }
            // The dialog is dismissed whether the bitmap existed or not.
            AppUtils.dismissSafely(activity.progressDialog);
        } catch (Exception e) {
            // On any exception, the error is logged, the dialog is dismissed and a short error
            // toast is shown, so the progress dialog never stays open.
            AppUtils.logError(e);
            AppUtils.dismissSafely(activity.progressDialog);
            AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }
    }
}
