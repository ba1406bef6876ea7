/*
 * Shows the bitmap that MainActivity left in its static bitmapCache1, and lets the user save it as
 * a JPEG in the public Pictures folder, share it through a chooser, open it after a media scan, or
 * pick a wallpaper option from a popup menu. The FROM extra, kept in sourceScreen, decides whether
 * the apply button is made visible and which wallpaper runnable showProgressThenRun schedules.
 * Save, share, apply and view all arrive through onClick, and View only works after Save has set
 * savedFile. A banner ad, or a promo banner when the ad fails, fills the bottom container, and
 * onDestroy clears both static bitmap caches.
 */
package com.galnonia.goodlifethoughts.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.goodlifethoughts.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import app.listeners.PreviewBackClickListener;
import app.listeners.PreviewRefreshRunnable;
import app.listeners.PreviewSavedRunnable;
import app.listeners.PreviewMenuItemClickListener;
import app.listeners.SetWallpaperRunnable;
import app.listeners.SetScaledWallpaperRunnable;
import app.listeners.MediaScanListener;
import app.ads.AppSession;
import app.ads.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class QuotePreviewActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag passed to each logEvent call in this class.
     */
    public String logTag=getClass().getSimpleName();
    public FirebaseAnalytics analytics;
    public FrameLayout adContainer;
    public AdView adView;
    public AppCompatImageView imageView = null;
    public LinearLayout saveButton, shareButton, applyButton, viewButton;
    public TextView savedText = null;
    /**
     * Set by the Save branch of onClick to the JPEG it writes; the View branch scans this file and
     * shows an error toast while it is still null.
     */
    public File savedFile = null;
    /**
     * Holds the FROM extra; it starts as an empty string so the equals checks in onCreate and
     * showProgressThenRun work when no extra was passed.
     */
    public String sourceScreen = "";
    /**
     * Shown while saving or setting a wallpaper; it is created in onCreate, so showProgressThenRun
     * needs onCreate to have run first.
     */
    public ProgressDialog progressDialog;
    /**
     * Becomes true only after a successful save; from then on Save taps only show a toast, so a
     * successful save is never repeated on this screen.
     */
    public boolean savedToGallery = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_textquotepreview);
        // Analytics, ads and the FROM extra are set up in their own try, so a failure there still
        // lets the views below be bound.
        try{
            progressDialog=AppUtils.createProgressDialog(this);
            analytics=FirebaseAnalytics.getInstance(this);
            // The extra has to be read here, before the check below that shows the apply button.
            if(getIntent().hasExtra("FROM"))
                sourceScreen=getIntent().getStringExtra("FROM");
            loadAd();
        }catch (Exception e){
            AppUtils.showToast(this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
            AppUtils.logError(e);
        }
        try{
            Toolbar toolbar=(Toolbar)findViewById(R.id.textQuotePreviewToolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new PreviewBackClickListener(this));
            imageView = (AppCompatImageView) findViewById(R.id.textQuotePreviewImage);
            saveButton = (LinearLayout)findViewById(R.id.textQuotePreviewSave);
            shareButton = (LinearLayout)findViewById(R.id.textQuotePreviewShare);
            applyButton = (LinearLayout)findViewById(R.id.textQuotePreviewApply);
            viewButton = (LinearLayout)findViewById(R.id.textQuotePreviewView);
            savedText=(TextView) findViewById(R.id.textQuotePreviewpicsavedText);
            // The preview depends on MainActivity having filled bitmapCache1 before this screen
            // started; when it is null only an error toast appears, and the buttons are still
            // wired.
            if (MainActivity.bitmapCache1 != null) {
                imageView.setImageBitmap(MainActivity.bitmapCache1);
            } else {
                AppUtils.showToast(QuotePreviewActivity.this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
            }
            // Only a TEXT_QUOTE source makes the wallpaper button visible; other sources leave it
            // as the layout declares it.
            if(sourceScreen.equals("TEXT_QUOTE")){
                applyButton.setVisibility(View.VISIBLE);
            }
            saveButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            applyButton.setOnClickListener(this);
            viewButton.setOnClickListener(this);
            // Passes false here, while onBackPressed passes true.
            AppSession.showInterstitialThenFinish(this,false);
            // Runs PreviewRefreshRunnable after AppUtils.defaultLimit milliseconds on a handler
            // created on the main thread.
            new Handler().postDelayed(new PreviewRefreshRunnable(QuotePreviewActivity.this),AppUtils.defaultLimit);
            AppUtils.logEvent(analytics,logTag,"EVENT","PREVIEW_SCREEN",sourceScreen);
        }catch (Exception e){
            AppUtils.showToast(QuotePreviewActivity.this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
            AppUtils.logError(e);
        }
    }
    /**
     * Only when AppSession.bannerEnabled is set, builds a standard BANNER AdView in the
     * adViewTextQuotePreview container and requests an ad; the container is made visible once an
     * ad loads, and on failure it is resized and given a promo banner instead.
     */
    public void loadAd(){
        try{
            if(AppSession.bannerEnabled) {
                adContainer = (FrameLayout) findViewById(R.id.adViewTextQuotePreview);
                adView = new AdView(this);
                adView.setAdSize(AdSize.BANNER);
                adView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
                // Clears the container first so it holds only this AdView.
                adContainer.removeAllViews();
                adContainer.addView(adView);
                AdRequest.Builder builder = new AdRequest.Builder();
                AdRequest adRequest = builder.build();
                adView.loadAd(adRequest);
                adView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        adContainer.setVisibility(View.VISIBLE);
                    }

                    // display promotion banner
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        // Falls back only when promo apps are loaded; otherwise the container is
                        // left as it is.
                        if (AppSession.promoApps != null && adContainer != null) {
                            try {
                                adContainer.removeAllViews();
                                // Width wraps its content and height comes from
                                // AppSession.leaderboardHeightPx, with the container pinned to the
                                // bottom of its parent.
                                RelativeLayout.LayoutParams paramsLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, AppSession.leaderboardHeightPx(QuotePreviewActivity.this));
                                paramsLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                                adContainer.setLayoutParams(paramsLP);
                                AppSession.showPromoBanner(QuotePreviewActivity.this,adContainer,analytics);
                            } catch (Exception e) {
                                AppUtils.logError(e);
                            }
                        }
                    }
                });
            }
        }catch (Exception e){AppUtils.logError(e);}
    }
    @Override
    public void onClick(View v) {
        // Every tap, whatever the view, vibrates and counts as a session action before the switch
        // runs.
        AppUtils.vibrateLong(this);
        AppSession.countAction();
        switch (v.getId()) {
            case R.id.textQuotePreviewSave:
                try {
                    // After one successful save, further taps only remind the user that the image
                    // is already in the gallery.
                    if (savedToGallery){
                        AppUtils.showToast(getApplicationContext(),getResources().getString(R.string.saved_in_gallery_text1),Toast.LENGTH_LONG);
                    } else {
                        // Both storage permissions must already be granted; this method does not
                        // request them, and when either is missing nothing is saved but the
                        // DOWNLOAD event is still logged below.
                        if (ContextCompat.checkSelfPermission(getApplicationContext(), android.Manifest.permission.WRITE_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED &&
                                ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE)==PackageManager.PERMISSION_GRANTED) {
                            String path = getResources().getString(R.string.folder_name);
                            // Target is a subfolder named by the folder_name string under the
                            // shared Pictures directory, created on first use.
                            File root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                            File dir = new File(root, path);
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }
                            if(MainActivity.bitmapCache1!=null){
                                try {
                                    progressDialog.show();
                                    // The quoted '.jpg' is a literal, so the name is the date and
                                    // time digits in yyyyMMdd_HHmmss form followed by .jpg,
                                    // distinct for saves in different seconds.
                                    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss'.jpg'").format(new Date());
                                    File file = new File(dir, timeStamp);
                                    savedFile = file;
                                    OutputStream out = new FileOutputStream(file); //Save image to Library
                                    try {
                                    // Writes at JPEG quality 100; the finally block closes the
                                    // stream even when compress throws.
                                    MainActivity.bitmapCache1.compress(Bitmap.CompressFormat.JPEG,
                                            100, out);
                                    out.flush();
                                    } finally {
                                    out.close();
                                    }
                                    // After the file is closed, counts a pending item, blocks
                                    // repeat saves and hands off to PreviewSavedRunnable one
                                    // second later; the progress dialog is not dismissed on this
                                    // path in this method.
                                    AppSession.pendingCount++;
                                    savedToGallery=true;
                                    new Handler().postDelayed(new PreviewSavedRunnable(QuotePreviewActivity.this),1000L);
                                } catch (Exception e) { //Catch exception
                                    // A failed write is logged and reported and the dialog
                                    // dismissed, leaving savedToGallery false so Save can be tried
                                    // again.
                                    AppUtils.logError(e);
                                    AppUtils.showToast(this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
                                    AppUtils.dismissSafely(progressDialog);
                                }
                            }
                        }
                    }
                } catch (Exception e) { //Catch exception
                    AppUtils.logError(e);
                    AppUtils.showToast(this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
                    AppUtils.dismissSafely(progressDialog);
                }
                AppUtils.logEvent(analytics,logTag,"EVENT","PREVIEW_SCREEN","DOWNLOAD");
                break;
            case R.id.textQuotePreviewShare:
                // Shares through a fixed shared_image.jpg under the external storage root, not the
                // Pictures folder, so each share overwrites the previous copy.
                try {
                    AppUtils.showToast(this,getString(R.string.share_waiting_msg),Toast.LENGTH_SHORT);
                    if (MainActivity.bitmapCache1 != null) {
                        String path = getResources().getString(R.string.folder_name);
                        File root = Environment.getExternalStorageDirectory();
                        File dir = new File(root, path);
                        if (!dir.exists()) {
                            dir.mkdirs();
                        }
                        File file1 = new File(dir, "shared_image.jpg");
                        OutputStream out = new FileOutputStream(file1); //Save image to Library
                        try {
                        MainActivity.bitmapCache1.compress(Bitmap.CompressFormat.JPEG,
                                100, out);
                        out.flush();
                        } finally {
                        out.close();
                        }
                        Uri sharePath = null;
                        // The authority is the package name plus .fileprovider;
                        // FileProvider.getUriForFile throws when no provider with this authority
                        // is declared for the app.
                        String app_id=getApplicationContext().getPackageName()+".fileprovider";
                        Intent shareIntent=new Intent();
                        // From Android 7.0 (API 24) a content URI with a read grant is sent; older
                        // versions get a plain file URI.
                        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sharePath= FileProvider.getUriForFile(this,app_id,file1);
                        }else {
                            sharePath = Uri.fromFile(file1);
                        }
                        shareIntent.setAction(Intent.ACTION_SEND);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.folder_name));
                        shareIntent.putExtra(Intent.EXTRA_TEXT, "");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, sharePath);
                        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_image)));
                    }
                } catch (IOException e) {
                    AppUtils.logError(e);
                    AppUtils.showToast(QuotePreviewActivity.this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
                }
                AppUtils.logEvent(analytics,logTag,"EVENT","PREVIEW_SCREEN","SHARE_IMAGE");
                break;

            // show wallpaper options
            case R.id.textQuotePreviewApply:
                try{
                    // The themed wrapper gives the popup the CustomPopupMenu style, the tapped
                    // view v anchors it, and PreviewMenuItemClickListener handles the chosen item.
                    ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.CustomPopupMenu);
                    PopupMenu popupMenu = new PopupMenu(wrapper, v);
                    popupMenu.inflate(R.menu.menu_options_wallpaper);
                    popupMenu.setOnMenuItemClickListener(new PreviewMenuItemClickListener(QuotePreviewActivity.this));
                    // show the popup; it needs an anchor view
                    popupMenu.show();
                }catch (Exception e){
                    AppUtils.showToast(QuotePreviewActivity.this,getResources().getString(R.string.error_msg),Toast.LENGTH_LONG);
                    AppUtils.logError(e);
                }
                break;
            case R.id.textQuotePreviewView:
                // Works only after Save has set savedFile; the file is scanned into the media
                // store first and MediaScanListener receives the scan result.
                File myFile = savedFile;
                try{
                    if(myFile!=null){
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{myFile.getAbsolutePath()}, null, new MediaScanListener(QuotePreviewActivity.this));
                    }else{
                        AppUtils.showToast(QuotePreviewActivity.this,getResources().getString(R.string.error_msg),Toast.LENGTH_SHORT);
                    }
                }catch (Exception e){
                    AppUtils.showToast(QuotePreviewActivity.this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
                    AppUtils.logError(e);
                }
                AppUtils.logEvent(analytics,logTag,"EVENT","PREVIEW_SCREEN","VIEW_PHOTO");
                break;
        }
    }


    /**
     * Shows the progress dialog and, one second later, runs the wallpaper job for sourceURL:
     * SetWallpaperRunnable when the screen was opened from TEXT_QUOTE, SetScaledWallpaperRunnable
     * for any other source. It is static and takes the activity explicitly, and progressDialog
     * must already exist.
     */
    public static void showProgressThenRun(QuotePreviewActivity quotePreviewActivity, String sourceURL) {
        if(quotePreviewActivity.sourceScreen.equals("TEXT_QUOTE")) {
            quotePreviewActivity.progressDialog.show();
            new Handler().postDelayed(new SetWallpaperRunnable(quotePreviewActivity, sourceURL), 1000L);
        }else{
            quotePreviewActivity.progressDialog.show();
            new Handler().postDelayed(new SetScaledWallpaperRunnable(quotePreviewActivity,sourceURL), 1000L);
        }
    }

    @Override
    public void onBackPressed() {
        try{
            // With banners off the screen closes at once; otherwise the tap counts as an action
            // and the interstitial helper is called with true, and any exception still finishes
            // the activity.
            if (!AppSession.bannerEnabled) {
                finish();
            }else {
                AppSession.countAction();
                AppSession.showInterstitialThenFinish(this, true);
            }
        }catch (Exception e){
            this.finish();
            AppUtils.logError(e);
        }
    }

    // release cached bitmaps
    @Override
    public void onDestroy() {
        // Nulls both static caches in MainActivity so they no longer hold the bitmaps; anything
        // reading them afterwards sees null until they are filled again.
        super.onDestroy();
        try{
            if(MainActivity.bitmapCache1!=null){
                MainActivity.bitmapCache1=null;
            }
            if(MainActivity.bitmapCache2!=null){
                MainActivity.bitmapCache2= null;
            }
        }catch (Exception e){
            AppUtils.logError(e);
        }
    }
    /**
     * Reads the default display's metrics and returns pixels as {width, height}: index 0 is
     * widthPixels and index 1 is heightPixels.
     */
    public static int[] getScreenSize(QuotePreviewActivity activity){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager()
                .getDefaultDisplay()
                .getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        int height = displayMetrics.heightPixels;
        return new int[]{width,height};
    }
}
