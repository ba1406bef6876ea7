/*
 * Toolbar back of the video list: a long vibration, then the activity's own onBackPressed, so any
 * back handling there applies.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.activities.VideoListActivity;

public class VideoListBackClickListener implements View.OnClickListener {

    public final VideoListActivity activity;

    public VideoListBackClickListener(VideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateLong(activity);
        activity.onBackPressed();
    }
}
