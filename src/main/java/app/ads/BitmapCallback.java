package app.ads;

import android.graphics.Bitmap;

/** Receives a loaded bitmap, or null when loading failed. */
public interface BitmapCallback {
    /**
     * Implementations must check for null before using the bitmap.
     */
    void onBitmapLoaded(Bitmap bitmap);
}
