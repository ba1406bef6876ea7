/*
 * When the media scanner finishes with a saved file, opens the scanned item's content URI in a
 * viewer through an ACTION_VIEW intent.
 */
package app.listeners;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.galnonia.goodlifethoughts.activities.QuotePreviewActivity;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
    public final QuotePreviewActivity activity;

    public MediaScanListener(QuotePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // The intent carries only the URI and no MIME type, so the system resolves the handler
        // from the URI.
        Intent openIntent = new Intent(Intent.ACTION_VIEW, uri);
        activity.startActivity(openIntent);
    }
}
