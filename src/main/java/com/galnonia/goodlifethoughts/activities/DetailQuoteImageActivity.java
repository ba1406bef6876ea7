/*
 * Shows the picture quotes held in MainActivity.imageQuoteList in a swipeable pager, opening at
 * the index passed in the launching intent as "STORY_POS". currentPosition is the shared cursor:
 * the pager listener keeps it in step with the visible page, and the favourite toggle,
 * download/share, reload and credits dialog all read the quote at that index. The favourite
 * button's tag holds the drawable id it currently shows, and toggleFavourite reads that tag to
 * choose between adding to and removing from the favourites list stored through PrefsHelper.
 * Download and share both fetch the full-size bitmap with Glide, park it in
 * MainActivity.bitmapCache1 and open QuotePreviewActivity. When storage permission is missing,
 * they request it first and resume through onRequestPermissionsResult with request code 222. The
 * banner AdView follows the activity's pause, resume and destroy callbacks.
 */
package com.galnonia.goodlifethoughts.activities;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.goodlifethoughts.R;

import app.listeners.CreditAuthorClickListener;
import app.listeners.DismissDialogRunnable;
import app.listeners.QuoteCreditCloseListener;
import app.listeners.QuoteImageAdLoader;
import app.model.QuoteImage;
import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.BounceInterpolator;
import app.ads.MediaHelper;
import app.ads.PrefsHelper;
import app.ads.ShareImageTarget;

import java.util.ArrayList;

/**
 * A single onClick handles every toolbar and bottom-bar button, dispatching on the tapped view's
 * id.
 */
public class DetailQuoteImageActivity extends AppCompatActivity implements View.OnClickListener
{
    /**
     * Fallback index used when the launching intent carries no "STORY_POS" extra.
     */
    public static final int initialPosition = 0;
    /**
     * One progress dialog is shared by every Glide load. It is shown before a request and
     * dismissed from that request's callbacks. It is created in onCreate, so later methods that
     * call show() rely on onCreate having run.
     */
    public ProgressDialog progressDialog = null;
    public AppCompatImageView backButton;
    public AppCompatImageView popupMenuButton;
    public AppCompatImageView refreshButton;
    public AppCompatImageView favouriteButton;
    public AppCompatImageView downloadButton;
    public AppCompatImageView shareButton;
    public AppCompatImageView previousButton;
    public AppCompatImageView nextButton;
    public PrefsHelper prefs = null;
    public ImagePagerAdapter pagerAdapter = null;
    public ViewPager viewPager = null;
    /**
     * Index into MainActivity.imageQuoteList of the page in view. It is first read from the intent
     * and then rewritten by onPageSelected.
     */
    public int currentPosition;
    public FrameLayout adContainer;
    public AdView adView;
    /**
     * Read once in onCreate from "KEY_SWIPE_QUOTE_TOAST". It gates the swipe hint toast and
     * whether a page change writes that key.
     */
    public boolean swipeToastShown = false;
    public String authorLink = "";
    /**
     * Both storage permissions are requested together by downloadImage and checked together in
     * onRequestPermissionsResult.
     */
    public String[] storagePermissions = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public FirebaseAnalytics analytics;
    /**
     * The simple class name, passed to every analytics event as the screen label.
     */
    public String screenName = this.getClass().getSimpleName();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_quote_image);

        // If this first setup block fails, the user sees an error toast, but onCreate still goes
        // on to the view-wiring block below.
        try
        {
            progressDialog = AppUtils.createProgressDialog(DetailQuoteImageActivity.this);

            // Load Ads
            try
            {
                if (AppSession.bannerEnabled) {
                    adContainer = findViewById(R.id.adView_image_quote_detail);
                    adView = new AdView(DetailQuoteImageActivity.this);
                    // Ad loading is posted to the container's message queue, so it runs after
                    // onCreate returns rather than during it.
                    adContainer.post(new QuoteImageAdLoader(DetailQuoteImageActivity.this));
                }
            }
            catch (Exception e) {AppUtils.logError(e);}

            Intent intent = this.getIntent();
            // getIntExtra returns initialPosition (0) when the extra is absent. For example, an
            // intent with STORY_POS=3 opens the pager on the fourth quote.
            currentPosition = intent.getIntExtra("STORY_POS", DetailQuoteImageActivity.initialPosition);

            prefs = PrefsHelper.getInstance(this.getApplicationContext());
            // The key is set to true by onPageSelected, so the hint appears on visits until the
            // user has changed page at least once.
            swipeToastShown = prefs.preferences.getBoolean("KEY_SWIPE_QUOTE_TOAST", false);
            analytics = FirebaseAnalytics.getInstance(this);
        }
        catch (Exception e)
        {
            AppUtils.showToast(DetailQuoteImageActivity.this, this.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }

        try
        {
            backButton = (AppCompatImageView) findViewById(R.id.quote_detail_backbutton);
            popupMenuButton = (AppCompatImageView) findViewById(R.id.right_quote_detail_popup_menu_id);

            refreshButton = (AppCompatImageView) findViewById(R.id.right_quote_detail_refresh);
            favouriteButton = (AppCompatImageView) findViewById(R.id.button_favouriteid);
            downloadButton = (AppCompatImageView) findViewById(R.id.button_downloadid);
            shareButton = (AppCompatImageView) findViewById(R.id.button_share_id);
            previousButton = (AppCompatImageView) findViewById(R.id.button_previous_id);
            nextButton = (AppCompatImageView) findViewById(R.id.button_next_id);

            favouriteButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            previousButton.setOnClickListener(this);
            nextButton.setOnClickListener(this);
            backButton.setOnClickListener(this);
            popupMenuButton.setOnClickListener(this);
            refreshButton.setOnClickListener(this);

            // This must run after currentPosition is read from the intent, because setupViewPager
            // positions the pager at that index.
            setupViewPager();

            // The hint is shown only when there are at least two images, since a single page
            // cannot be swiped.
            if (!swipeToastShown && MainActivity.imageQuoteList != null && MainActivity.imageQuoteList.size() > 1) {
                AppUtils.showToast(DetailQuoteImageActivity.this, this.getResources().getString(R.string.swipe_toast), Toast.LENGTH_LONG);
            }

            Handler h = new Handler();
            // Handler.postDelayed takes milliseconds, so DismissDialogRunnable runs
            // AppUtils.defaultLimit ms after onCreate.
            h.postDelayed(new DismissDialogRunnable(DetailQuoteImageActivity.this), AppUtils.defaultLimit);

            // The pager listener is attached only after the initial setCurrentItem, so
            // onPageSelected does not run for the first page. Its favourite icon is therefore set
            // here instead.
            QuoteImage image = (QuoteImage) MainActivity.imageQuoteList.get(currentPosition);

            // Set Favourite
            int fabIcon = R.drawable.favourite_inactive;
            if (prefs.isFavourite(image)) {
                fabIcon = R.drawable.favourite_active;
            }

            favouriteButton.setImageResource(fabIcon);
            // Storing the drawable id as the tag lets toggleFavourite know the shown state without
            // asking PrefsHelper again.
            favouriteButton.setTag(fabIcon);

            AppSession.showInterstitialThenFinish(DetailQuoteImageActivity.this, false);
        }
        catch (Exception e)
        {
            AppUtils.showToast(DetailQuoteImageActivity.this, this.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Attaches the adapter and moves to currentPosition before registering the listener. Only user
     * swipes and the previous/next buttons then reach onPageSelected.
     */
    public final void setupViewPager()
    {
        try
        {
            viewPager = findViewById(R.id.quote_detail_viewpager);
            pagerAdapter = new ImagePagerAdapter();
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(currentPosition);

            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener()
            {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // Keeps the shared cursor in step, so the favourite, download, reload and
                    // credits actions act on the page now in view.
                    currentPosition = position;
                    QuoteImage image = (QuoteImage) MainActivity.imageQuoteList.get(position);

                    // Set Favourite
                    int fabIcon = R.drawable.favourite_inactive;
                    // Repeats the onCreate favourite check for the newly selected quote, so the
                    // icon and its tag match that quote.
                    if (prefs.isFavourite(image)) {
                        fabIcon = R.drawable.favourite_active;
                    }

                    favouriteButton.setImageResource(fabIcon);
                    favouriteButton.setTag(fabIcon);

                    if (!swipeToastShown) {
                        // Persists the flag, so later visits to this screen skip the swipe hint.
                        prefs.editor.putBoolean("KEY_SWIPE_QUOTE_TOAST", true);
                        prefs.editor.commit();
                    }

                    // Each page change also counts as a user action for AppSession, after the
                    // interstitial check.
                    AppSession.showInterstitialThenFinish(DetailQuoteImageActivity.this, false);
                    AppSession.countAction();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
        }
        catch (Exception e) {AppUtils.logError(e);}
    }

    /**
     * First plays feedback on the tapped view: a long vibration and a bounce animation. It then
     * dispatches on the view id. Most branches set logStr, which is logged once after the switch.
     * Back and popup log nothing here, and refresh logs its own event. Any exception is logged and
     * shown to the user as an error toast.
     */
    @Override
    public void onClick(View view)
    {
        try
        {
            AppUtils.vibrateLong(DetailQuoteImageActivity.this);
            if (view != null) {
                Animation animBounce = AnimationUtils.loadAnimation(this, R.anim.bounce);
                BounceInterpolator interpolator = new BounceInterpolator(0.01, 5.0);
                animBounce.setInterpolator(interpolator);
                view.startAnimation(animBounce);
            }

            String logStr = "";
            switch (view.getId())
            {
                case R.id.button_favouriteid:
                    AppSession.countAction();
                    toggleFavourite();
                    // toggleFavourite may open the rating dialog after an add. The interstitial is
                    // requested only while MainActivity.showRatePrompt is false.
                    if (!MainActivity.showRatePrompt) {
                        AppSession.showInterstitialThenFinish(DetailQuoteImageActivity.this, false);
                    }
                    logStr = "PIC_FAVOURITE";
                    break;

                case R.id.button_downloadid:
                    AppSession.countAction();
                    downloadImage();
                    logStr = "PIC_DOWNLOAD";
                    break;

                // Share runs the same downloadImage path as download; only the logged event name
                // differs.
                case R.id.button_share_id:
                    AppSession.countAction();
                    downloadImage();
                    logStr = "PIC_SHARE";
                    break;

                case R.id.button_previous_id:
                    // Wraps backwards. With 5 images and the pager on index 0, prevIndex is -1 and
                    // becomes 4, the last page.
                    int prevIndex = viewPager.getCurrentItem() - 1;
                    prevIndex = (prevIndex < 0) ? (MainActivity.imageQuoteList.size() - 1) : prevIndex;
                    viewPager.setCurrentItem(prevIndex);
                    logStr = "LEFT_BUTTON";
                    break;

                case R.id.button_next_id:
                    // Wraps forwards. With 5 images and the pager on index 4, nextIndex 5 is
                    // greater than 4, so it becomes 0.
                    int nextIndex = viewPager.getCurrentItem() + 1;
                    nextIndex = (nextIndex <= MainActivity.imageQuoteList.size() - 1) ? nextIndex : 0;
                    viewPager.setCurrentItem(nextIndex);
                    logStr = "RIGHT_BUTTON";
                    break;

                case R.id.quote_detail_backbutton:
                    onBackPressed();
                    break;

                case R.id.right_quote_detail_popup_menu_id:
                    showPopupMenu(view);
                    break;

                case R.id.right_quote_detail_refresh:
                    // Refresh requests an interstitial and then reloads only the visible page's
                    // image.
                    AppSession.showInterstitialThenFinish(DetailQuoteImageActivity.this, false);
                    reloadImage();
                    AppUtils.logEvent(analytics, screenName, "EVENT", "DETAIL_IMAGE_QUOTE", "RELOAD IMAGE");
                    break;
            }

            // An empty logStr means the branch already logged its own event or logs none.
            if (!logStr.isEmpty()) {
                AppUtils.logEvent(analytics, screenName, "EVENT", "DETAIL_IMAGE_QUOTE", logStr);
            }
        }
        catch (Exception e)
        {
            AppUtils.logError(e);
            AppUtils.showToast(DetailQuoteImageActivity.this, this.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
        }
    }

    /**
     * Loads the stored favourites list, or starts an empty one when none is stored. It marks the
     * image with "1", appends it and saves the whole list back. Errors are only logged, so the
     * caller still shows the "added" toast and icon.
     */
    private void addFavorite(QuoteImage image, PrefsHelper prefs)
    {
        try
        {
            ArrayList<QuoteImage> favorites = prefs.getFavouriteQuotes();

            if (favorites == null) {
                favorites = new ArrayList<QuoteImage>();
            }

            image.setFavourite("1");
            favorites.add(image);
            prefs.saveFavouriteQuotes(favorites);
        }
        catch (Exception e)
        {
            AppUtils.logError(e);
        }
    }

    /**
     * Removes the first entry equal to the image, as decided by QuoteImage.equals, and saves the
     * list. When no list is stored, nothing is written.
     */
    private void removeFavorite(QuoteImage image, PrefsHelper prefs)
    {
        try
        {
            ArrayList<QuoteImage> favorites = prefs.getFavouriteQuotes();

            if (favorites != null) {
                favorites.remove(image);
                prefs.saveFavouriteQuotes(favorites);
            }
        }
        catch (Exception e)
        {
            AppUtils.logError(e);
        }
    }

    /**
     * Decides add or remove from the button's tag rather than from stored favourites. The tag is
     * set in onCreate and onPageSelected before any tap can arrive. favStatus records the chosen
     * branch as "1" for added and "0" for removed, and drives the toast, the new icon and the
     * rating check.
     */
    public void toggleFavourite()
    {
        try
        {
            String favStatus = "0";
            QuoteImage selectedQuoteImage = (QuoteImage) MainActivity.imageQuoteList.get(currentPosition);

            // The tag is read back as an Integer. A tag that is missing or of another type throws
            // here, and the catch below shows the error toast.
            int fabIcon = (int) favouriteButton.getTag();

            if (fabIcon == R.drawable.favourite_active) {
                removeFavorite(selectedQuoteImage, prefs);
            }
            else
            {
                addFavorite(selectedQuoteImage, prefs);
                favStatus = "1";
            }

            String toastMsg = favStatus.equals("1") ? getString(R.string.add_to_fav_toast) : getString(R.string.remove_to_fav_toast);
            AppUtils.showToast(DetailQuoteImageActivity.this, toastMsg , Toast.LENGTH_SHORT);

            if (favStatus.equals("1")) // i.e. Image marked as favourite
            {
                favouriteButton.setImageResource(R.drawable.favourite_active);
                favouriteButton.setTag(R.drawable.favourite_active);

                // The rating dialog is considered only after an image is added, never after a
                // removal.
                AppUtils.showRatingDialogIfDue(DetailQuoteImageActivity.this, prefs, progressDialog, analytics);
            }
            else // i.e. Image removed from favourite
            {
                favouriteButton.setImageResource(R.drawable.favourite_inactive);
                favouriteButton.setTag(R.drawable.favourite_inactive);
            }
        }
        catch (Exception e)
        {
            AppUtils.showToast(DetailQuoteImageActivity.this, this.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Both storage permissions must already be granted. If either is missing, both are requested
     * with code 222 and the method returns. onRequestPermissionsResult calls it again once both
     * are granted. On success it loads the current quote's image as a full-size bitmap and opens
     * the preview screen.
     */
    public final void downloadImage()
    {
        try
        {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
                    ContextCompat.checkSelfPermission(DetailQuoteImageActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            {
                ActivityCompat.requestPermissions(DetailQuoteImageActivity.this, storagePermissions, 222);
                return;
            }

            progressDialog.show();
            AppSession.pendingCount++;

            String url = ((QuoteImage) MainActivity.imageQuoteList.get(currentPosition)).getP();
            // Passes the stored path through AppUtils.imageUrl, the same step the pager uses for
            // displayed pages.
            url = AppUtils.imageUrl(url);

            RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(url);
            // SIZE_ORIGINAL makes Glide decode the bitmap at full resolution rather than at any
            // view's size.
            requestBuilder.into(new CustomTarget<Bitmap>(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL) {

                @Override
                public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                    Bitmap bitmap = resource;
                    try {
                        // The bitmap reaches QuotePreviewActivity through this static field rather
                        // than the intent, so it must be set before startActivity.
                        MainActivity.bitmapCache1 = bitmap;  // Set Image

                        AppUtils.dismissSafely(progressDialog);

                        Activity activity = DetailQuoteImageActivity.this;
                        try
                        {
                            final Intent intent = new Intent(activity, QuotePreviewActivity.class);
                            // Tags the launch with the source screen. The preview screen reads
                            // "FROM".
                            intent.putExtra("FROM", "PICTURE_QUOTE");
                            activity.startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            AppUtils.showToast(activity, activity.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                            AppUtils.logError(e);
                        }
                    }
                    catch (Exception e) {
                        AppUtils.dismissSafely(progressDialog);
                        AppUtils.logError(e);
                    }
                }

                @Override
                public void onLoadFailed(Drawable errorDrawable) {
                    AppUtils.dismissSafely(progressDialog);
                    AppUtils.showToast(DetailQuoteImageActivity.this, DetailQuoteImageActivity.this.getString(R.string.error_msg), Toast.LENGTH_SHORT);
                }

                // A cleared request also dismisses the dialog, so it never stays on screen for a
                // load that will not finish.
                @Override
                public void onLoadCleared(Drawable placeholder) {
                    AppUtils.dismissSafely(progressDialog);
                }
            });
        }
        catch (Exception e) {AppUtils.logError(e);}
    }

    /**
     * Locates the visible page by the "View"+index tag that instantiateItem sets. It then reloads
     * that page's image view with the same Glide options the adapter uses. The listener only
     * dismisses the progress dialog and leaves display to Glide.
     */
    public final void reloadImage()
    {
        try
        {
            // findViewWithTag compares tags with equals. With the pager on index 2, it matches the
            // page tagged "View2".
            View currentView = viewPager.findViewWithTag("View" + viewPager.getCurrentItem());
            AppCompatImageView view = (AppCompatImageView)  currentView.findViewById(R.id.detail_quote_main_background_id);

            if (MainActivity.imageQuoteList == null) {
                return;
            }

            if (MainActivity.imageQuoteList.get(currentPosition) == null) {
                return;
            }

            progressDialog.show();
            String imagePath = AppUtils.imageUrl(((QuoteImage) MainActivity.imageQuoteList.get(currentPosition)).getP());

            // The options are a 15000 ms timeout, error and placeholder drawables, a thumbnail at
            // 5% size shown first, and disk caching of both the source and transformed images.
            RequestBuilder<Drawable> builder = Glide.with(this)
                    .load(imagePath)
                    .timeout(15000)
                    .error(R.drawable.image_error_placeholder_pic_quotes)
                    .placeholder(R.drawable.image_placeholder)
                    .thumbnail(0.05f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL);

            builder.listener(new RequestListener<Drawable>()
            {
                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    if (DetailQuoteImageActivity.this.progressDialog.isShowing()) {
                        DetailQuoteImageActivity.this.progressDialog.dismiss();
                    }

                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean show) {
                    AppUtils.dismissSafely(progressDialog);
                    return false;
                }
            }).into(view);
        }
        catch (Exception e)
        {
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Without banners the screen closes at once. Otherwise the close goes through
     * showInterstitialThenFinish with true, and the action is counted. If anything throws, the
     * screen is finished anyway, so back always leaves.
     */
    @Override
    public void onBackPressed()
    {
        try
        {
            if (!AppSession.bannerEnabled)
            {
                DetailQuoteImageActivity.this.finish();
                return;
            }

            AppSession.showInterstitialThenFinish(DetailQuoteImageActivity.this, true);
            AppSession.countAction();
        }
        catch (Exception e)
        {
            DetailQuoteImageActivity.this.finish();
            AppUtils.logError(e);
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();

        // adView is created only when banners are enabled, so both this call and the resume and
        // destroy calls check it for null.
        if (adView != null) {
            adView.pause();
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (adView != null) {
            adView.resume();
        }

        prefs.refresh();
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
    }

    /**
     * Inflates the right-hand options menu anchored to the tapped view. Only the info item is
     * handled; it opens the credits dialog and logs the event. Returning false does not mark the
     * click as consumed.
     */
    public void showPopupMenu(View v)
    {
        try
        {
            PopupMenu popup = new PopupMenu(DetailQuoteImageActivity.this, v);
            popup.inflate(R.menu.right_menu_options);
            popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    AppUtils.vibrateLong(DetailQuoteImageActivity.this);
                    int id = item.getItemId();
                    switch (id) {
                        case R.id.rightmenu_info:
                            showCredits();
                            AppUtils.logEvent(analytics, screenName, "EVENT", "CREDIT", "OPEN_CREDIT_INFO");
                            break;
                    }
                    return false;
                }
            });

            popup.show(); //showing popup menu
        }
        catch (Exception e) {AppUtils.logError(e);}
    }

    /**
     * Builds a new credits dialog each time, filled from the quote at currentPosition. The author
     * line is shown only when the quote has author text, and is underlined when that quote also
     * has a link. The close button and the author line each get their own listener, which is given
     * the activity and the dialog.
     */
    private void showCredits()
    {
        try {
            Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_credit_insta);
            WindowManager.LayoutParams wlp = dialog.getWindow().getAttributes();
            // The window animation is set on the window's attributes object before the dialog is
            // shown.
            wlp.windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
            TextView authorTextView = dialog.findViewById(R.id.credits_txt_author);
            TextView imageTextView = dialog.findViewById(R.id.credits_img_id);
            QuoteImage currentQuote = (QuoteImage) MainActivity.imageQuoteList.get(currentPosition);

            int imgIndex = currentQuote.getId();
            if (!currentQuote.getA().isEmpty())
            {
                String author = currentQuote.getA();
                // Kept in the activity field, where code that holds this activity can read it
                // after the dialog opens.
                authorLink = currentQuote.getAu();
                // Html.fromHtml parses the author text as HTML either way; the <u> wrapper is
                // added only when a link exists.
                String hyperlink = !authorLink.isEmpty() ? "<u>" + author + "</u>" : author;
                authorTextView.setText(Html.fromHtml(hyperlink));
                authorTextView.setMovementMethod(LinkMovementMethod.getInstance());
                authorTextView.setTextColor(this.getResources().getColor(R.color.exit_button));
                authorTextView.setVisibility(View.VISIBLE);
            }
            else {
                authorTextView.setVisibility(View.GONE);
            }

            // The image label is built from the quote id, so id 42 shows "img_42_ge".
            String id = "img_" + imgIndex + "_ge";
            imageTextView.setText(id);
            AppCompatImageView closeBtn = dialog.findViewById(R.id.dialog_insta_close);
            closeBtn.setOnClickListener(new QuoteCreditCloseListener(DetailQuoteImageActivity.this, dialog));

            authorTextView.setOnClickListener(new CreditAuthorClickListener(DetailQuoteImageActivity.this, dialog));
            dialog.show();
        }
        catch (Exception e) {AppUtils.logError(e);}
    }

    /**
     * Handles request codes 111 and 222. Empty result arrays, which Android returns when a request
     * is cancelled, count as denied. Code 222 re-runs downloadImage. Code 111 loads the current
     * image as a bitmap into ShareImageTarget with the progress dialog. A denial of either code
     * shows the permission information toast; any other code is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        final int grantResultsLength = grantResults.length;
        // Every requested permission must be granted, else downloadImage would ask again at once.
        boolean granted = grantResultsLength > 0;
        for (int result : grantResults) granted &= result == PackageManager.PERMISSION_GRANTED;
        if (granted)
        {
            if (requestCode == 111)
            {
                try
                {
                    // Permissions are checked once more through MediaHelper before the load
                    // starts; nothing happens when that check fails.
                    if (MediaHelper.hasPermissions(DetailQuoteImageActivity.this, 111, storagePermissions)) // If permission is already granted
                    {
                        String url = ((QuoteImage) MainActivity.imageQuoteList.get(currentPosition)).getP();
                        ProgressDialog pd = progressDialog;

                        pd.show();

                        // URLs containing either of these two host words are loaded as given; all
                        // others go through AppUtils.imageUrl first.
                        if (!url.contains("unsplash") && !url.contains("pixabay")) {
                            url = AppUtils.imageUrl(url);
                        }

                        RequestBuilder<Bitmap> requestBuilder = Glide.with(this).asBitmap().load(url);
                        requestBuilder.into(new ShareImageTarget(DetailQuoteImageActivity.this, pd));
                    }
                }
                catch (Exception e)
                {
                    AppUtils.showToast(DetailQuoteImageActivity.this, this.getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    AppUtils.logError(e);
                }
            }
            else if (requestCode == 222) {
                downloadImage();
            }
        }
        else
        {
            if (requestCode == 111 || requestCode == 222) {
                AppUtils.showToast(DetailQuoteImageActivity.this, DetailQuoteImageActivity.this.getResources().getString(R.string.permission_grant_info_msg), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Creates one page view per quote. getCount reports the list size, or 1 when the list is null.
     * Each page is tagged "View"+position, and that tag is how reloadImage finds the page in view.
     */
    public class ImagePagerAdapter extends PagerAdapter
    {
        public LayoutInflater inflater;
        /**
         * This field is overwritten on every instantiateItem call. It refers to the most recently
         * created page's image view, which need not be the visible one.
         */
        public AppCompatImageView imageView;

        ImagePagerAdapter()
        {
            inflater = (LayoutInflater) DetailQuoteImageActivity.this.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount()
        {
            return (MainActivity.imageQuoteList != null) ? MainActivity.imageQuoteList.size() : 1;
        }

        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            // The page view itself is the key object returned from instantiateItem, so identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            // The page is inflated with attachToRoot false and added to the container by hand
            // below, as PagerAdapter requires.
            View page = inflater.inflate(R.layout.pager_quote_image, container, false);
            imageView = page.findViewById(R.id.detail_quote_main_background_id);
            // reloadImage finds the visible page by this tag.
            page.setTag("View" + position);
            Glide.with(DetailQuoteImageActivity.this)
                    .load(AppUtils.imageUrl(((QuoteImage) MainActivity.imageQuoteList.get(position)).getP()))
                    .timeout(15000)
                    .error(R.drawable.image_error_placeholder_pic_quotes)
                    .placeholder(R.drawable.image_placeholder)
                    .thumbnail(0.05f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageView);
            container.addView(page);
            return page;
        }

        /**
         * Removes the page view when ViewPager drops it from its kept-alive range; a null key
         * object is skipped.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            if (object != null) {
                container.removeView((View) object);
            }
        }
    }
}
