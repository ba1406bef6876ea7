/*
 * Shows a three-column grid of wallpapers and, when enabled, buttons that open an online photo
 * list for one of two sources; the choice is returned to the caller through setResult as a
 * position and an image URL. onCreate builds the progress dialog, the optional banner, the toolbar
 * and the grid. Grid taps finish at once, while button taps start OnlinePhotosListActivity and
 * onActivityResult relays the URL it returns. Button taps, chosen results and back presses with
 * banners on are counted through AppSession.countAction.
 */
package com.galnonia.goodlifethoughts.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.goodlifethoughts.R;

import com.google.android.gms.ads.AdView;
import app.listeners.WallpaperBackListener;
import app.listeners.WallpaperAdLoadRunnable;
import app.adapters.PhotoItemClickListener;
import app.adapters.WallpaperAdapter;
import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.MediaHelper;

public class WallpaperActivity extends AppCompatActivity implements View.OnClickListener {
    public final static int DEFAULT_POSITION = 0;
    public MaterialButton unsplashButton, pixabayButton;
    public RelativeLayout externalLayout = null;
    public AdView adView;
    public FrameLayout adViewContainer;
    public ProgressDialog progressDialog;
    public FirebaseAnalytics analytics;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper);
        // The outer try covers the dialog, banner and analytics setup; a failure here shows an
        // error toast, but the second try below still wires the toolbar and the list.
        try {
            progressDialog = AppUtils.createProgressDialog(WallpaperActivity.this);
            // Nested so that a banner failure is only logged and does not skip getting the
            // analytics instance.
            try {
                if (AppSession.bannerEnabled) {
                    adViewContainer = findViewById(R.id.adView_wallpaper_list);
                    adView = new AdView(this);
                    // Posting puts the runnable on the container's message queue, so the ad load
                    // starts after onCreate returns rather than during it.
                    adViewContainer.post(new WallpaperAdLoadRunnable(WallpaperActivity.this));
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }
            analytics = FirebaseAnalytics.getInstance(this);
        } catch (Exception e) {
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logError(e);
        }
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.wallpaperListToolbar);
            setSupportActionBar(toolbar);
            // Through the activity title, which the action bar toolbar would otherwise put back.
            setTitle(getResources().getString(R.string.activity_wallpaper_header));
            toolbar.setNavigationOnClickListener(new WallpaperBackListener(WallpaperActivity.this));
            unsplashButton = findViewById(R.id.wallpaper_unsplash_button);
            pixabayButton = findViewById(R.id.wallpaper_pixabay_button);
            externalLayout = (RelativeLayout) findViewById(R.id.wallpaperExternalLayout);
            unsplashButton.setOnClickListener(this);
            pixabayButton.setOnClickListener(this);
            // Called before the source checks below, so the grid is set up even when both online
            // buttons end up hidden.
            setupWallpaperList();
            if (!MediaHelper.unsplashEnabled) unsplashButton.setVisibility(View.GONE);
            if (!MediaHelper.pixabayEnabled) pixabayButton.setVisibility(View.GONE);
            // The external layout is made visible only when at least one source is enabled;
            // otherwise its visibility stays as the layout file sets it.
            if (MediaHelper.unsplashEnabled || MediaHelper.pixabayEnabled)
                externalLayout.setVisibility(View.VISIBLE);
            // Passes false here, while onBackPressed passes true to the same call.
            AppSession.showInterstitialThenFinish(WallpaperActivity.this, false);
        } catch (Exception e) {
            AppUtils.showToast(WallpaperActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logError(e);
        }
    }

    public void setupWallpaperList() {
        try {
            RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_wallpaper_list_view);
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
            WallpaperAdapter adapter = new WallpaperAdapter(this);
            recyclerView.setAdapter(adapter);
            // The listener is set on the adapter's field after setAdapter; a tap vibrates and
            // returns the tapped position with an empty URL.
            adapter.itemClickListener = new PhotoItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    AppUtils.vibrateLong(WallpaperActivity.this);
                    finishWithResult(position, "");
                }
            };
        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
        // Runs whether or not the setup above failed: the dialog is dismissed after
        // AppUtils.defaultLimit milliseconds on the thread that created the Handler, here the main
        // thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.dismissSafely(progressDialog);
            }
        }, AppUtils.defaultLimit);
    }

    @Override
    public void onBackPressed() {
        try {
            // Without banners the activity closes at once; otherwise the action is counted and
            // closing is handed to showInterstitialThenFinish. Any exception still finishes.
            if (!AppSession.bannerEnabled) finish();
            else {
                AppSession.countAction();
                AppSession.showInterstitialThenFinish(WallpaperActivity.this, true);
            }
        } catch (Exception e) {

            finish();
            AppUtils.logError(e);
        }
    }

    /**
     * imageType goes out as the TYPE extra; request code 889 must match the check in
     * onActivityResult, or the returned URL is ignored.
     */
    public void openPhotoList(String imageType) {
        if (AppUtils.isNetworkAvailable(this)) {
            Intent intent = new Intent(this, OnlinePhotosListActivity.class);
            intent.putExtra("TYPE", imageType);
            startActivityForResult(intent, 889);
        } else {
            // Without a network nothing is started, so the dialog is dismissed here and a long
            // toast is shown.
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
        }
    }

    /**
     * Both extras are always set: grid picks send their position with an empty URL, online picks
     * send position 98 with the chosen URL.
     */
    public final void finishWithResult(int position, String onlineImageURL) {
        AppSession.countAction();
        Intent intentData = new Intent();
        intentData.putExtra("WALLPAPER_POSITION", position);
        intentData.putExtra("ONLINE_IMAGE_URL", onlineImageURL);
        setResult(RESULT_OK, intentData);
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intentData) {
        super.onActivityResult(requestCode, resultCode, intentData);
        // Only an OK result with data for request 889 is used; a null URL extra leaves the
        // activity open.
        if (intentData != null && resultCode == Activity.RESULT_OK && requestCode == 889) {
            try {
                String onlineImageURL = intentData.getStringExtra("ONLINE_IMAGE_URL");
                if (onlineImageURL != null) {
                    finishWithResult(98, onlineImageURL);
                }
            } catch (Exception e) {
                AppUtils.logError(e);
                AppUtils.dismissSafely(progressDialog);
            }
        }
        // Dismissed for every result, including cancelled ones and other request codes.
        AppUtils.dismissSafely(progressDialog);
    }

    @Override
    public void onClick(View v) {
        AppUtils.vibrateLong(WallpaperActivity.this);
        AppSession.countAction();
        // Vibration and counting happen before the switch, so they also run for a click on any
        // other view, which then does nothing more.
        switch (v.getId()) {
            case R.id.wallpaper_unsplash_button:
                openPhotoList("unsplash");
                break;
            case R.id.wallpaper_pixabay_button:
                openPhotoList("pixabay");
                break;
        }
    }
}
