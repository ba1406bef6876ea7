/*
 * Builds the about screen: a toolbar whose navigation button is handled by AboutCloseListener, the
 * installed version name, a support message, and share, rate and email actions that can each be
 * reached from both an icon and a text label. The activity is the click listener for all six views
 * and dispatches on the view id in onClick. A failure while building the screen is logged and
 * reported with a short error toast, and any listeners not yet registered by then stay
 * unregistered.
 */
package com.galnonia.goodlifethoughts.activities;

import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.goodlifethoughts.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.AboutCloseListener;
import app.ads.AppSession;
import app.ads.AppUtils;

/***
 * Activity to display about dialog
 * @input : activity_about
 * @output : Activity to display about dialog
 */
public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Called when the activity is starting.
     *
     * @param savedInstanceState: Previous activity state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.about_toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_about_header));

            //Set the custom toolbar
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new AboutCloseListener(this));

            // versionName is read from the package entry of the running application; if
            // getPackageInfo throws, control jumps to the catch below, before any click listener
            // is set.
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            String version = pInfo.versionName;
            AppCompatTextView versionView = findViewById(R.id.about_version);
            AppCompatTextView supportView = findViewById(R.id.about_support);
            versionView.setText("version: "+version);
            supportView.setText(getResources().getString(R.string.about_support));

            //Registering click listeners to the icons and text
            findViewById(R.id.shareImageViewId).setOnClickListener(this);
            findViewById(R.id.rateImageViewId).setOnClickListener(this);
            findViewById(R.id.emailImageViewId).setOnClickListener(this);
            findViewById(R.id.shareTextViewId).setOnClickListener(this);
            findViewById(R.id.rateTextViewId).setOnClickListener(this);
            findViewById(R.id.emailTextViewId).setOnClickListener(this);
            //Show the interstitial ad
            AppSession.showInterstitialThenFinish(this,false);
        } catch (Exception e) {
            //Log it and show error msg in case of exception
            AppUtils.showToast(this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
            AppUtils.logError(e);
        }
    }

    @Override
    public void onClick(View view) {
        // Every registered view vibrates before the dispatch, including a rate tap that then fails
        // for lack of network.
        AppUtils.vibrateLong(this);
        // The icon and the text of the same action share one case, so both views behave the same.
        switch (view.getId()) {
            case R.id.shareImageViewId :
            case R.id.shareTextViewId :
                AppUtils.shareApp(this);
                break;

            case R.id.rateImageViewId :
            case R.id.rateTextViewId :
                // The store is opened only when a network is available; otherwise a short toast is
                // shown and nothing else happens.
                if(AppUtils.isNetworkAvailable(this)) {
                    // A fixed package name is used here rather than getPackageName(), so the store
                    // entry opened does not follow the running application id.
                    String packageName = "com.galnonia.goodlifethoughts";
                    AppUtils.openAppInStore(this,packageName);
                } else {
                    AppUtils.showToast(this,getResources().getString(R.string.no_network_msg), Toast.LENGTH_SHORT);
                }
                break;

            case R.id.emailImageViewId :
            case R.id.emailTextViewId :
                AppUtils.sendFeedbackEmail(this);
                break;
        }
    }
}
