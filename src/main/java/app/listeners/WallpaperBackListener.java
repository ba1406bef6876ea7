/*
 * Handles the wallpaper screen's back button: a long vibration, then the activity's normal back
 * navigation.
 */
package app.listeners;

import android.view.View;

import app.ads.AppUtils;

import com.galnonia.goodlifethoughts.activities.WallpaperActivity;

public class WallpaperBackListener implements View.OnClickListener {

    public final WallpaperActivity activity;

    public WallpaperBackListener(WallpaperActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateLong(activity);
        activity.onBackPressed();
    }
}
