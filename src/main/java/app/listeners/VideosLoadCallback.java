/*
 * Receives the raw video list download. On success it parses the JSON, shows the list and caches
 * the text in MainActivity.videosJson; a null result shows an error toast and dismisses the
 * progress dialog.
 */
package app.listeners;

import android.widget.Toast;

import app.ads.AppUtils;
import app.ads.ByteArrayCallback;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.activities.VideoListActivity;

public class VideosLoadCallback implements ByteArrayCallback {

    public final VideoListActivity activity;

    public VideosLoadCallback(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(byte[] data) {
        if (data != null) {
            // Decoded with the platform default charset, which is UTF-8 on Android.
            String json = new String(data);
            activity.parseVideoJson(json);
            activity.showVideoList();
            // The text is cached only after parsing and display return without throwing.
            MainActivity.videosJson = json;
        } else {
            AppUtils.showToast(activity, activity.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.dismissSafely(activity.progressDialog);
        }
    }
}
