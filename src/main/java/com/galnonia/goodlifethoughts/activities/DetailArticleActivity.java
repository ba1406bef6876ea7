/*
 * Shows the article held in MainActivity's static selectedArticle: its title, credits and header
 * image, its HTML body in a WebView styled with the theme colours and the stored font size, and a
 * horizontal list of up to five other articles from MainActivity.articleList. onCreate binds the
 * views, reads the font step from the default shared preferences, attaches listener objects that
 * each receive this activity, creates the TextToSpeech engine and then calls loadArticle. Tapping
 * a related item replaces selectedArticle and runs loadArticle again in the same activity. The
 * banner ad and speech engine are paused, resumed and released with the activity lifecycle.
 */
package com.galnonia.goodlifethoughts.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Dimension;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.goodlifethoughts.R;

import app.listeners.ArticleSourceClickListener;
import app.listeners.TtsToggleListener;
import app.listeners.ShareClickListener;
import app.listeners.DetailBannerRunnable;
import app.listeners.DetailArticleBackListener;
import app.listeners.TtsInitListener;
import app.adapters.PhotoItemClickListener;
import app.adapters.ArticleAdapter;
import app.ads.ThemeColors;
import app.ads.PrefsHelper;
import app.ads.AppUtils;
import app.ads.AppSession;
import app.model.Article;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Implements PhotoItemClickListener so the ArticleAdapter built in loadArticle can route item taps
 * back to onItemClick.
 */
public class DetailArticleActivity extends AppCompatActivity implements PhotoItemClickListener {

    //region Variable declaration
/*
* This field is used to dismiss the progress dialog box,if it is still exist on the current activity
* */
    public ProgressDialog progressDialog = null;
    // For storing data in android
    public SharedPreferences prefs = null;

    /**
     * Filled by Glide in loadArticle, with artilce_bg shown while loading and on error.
     */
    public AppCompatImageView headerImageView;
    // To display the html text
    public WebView webView = null;
    /**
     * Refilled on every loadArticle call, so values from a previously shown article are cleared
     * first.
     */
    public TextView titleView, authorView, imageSourceView, sourceView;
    /**
     * Set to this at the start of onCreate.
     */
    public Activity activity = null;

    // responsible for shared mechanism
    public AppCompatImageView shareImageView;

    /**
     * onResume always resets this icon to speaker_off.
     */
    public AppCompatImageView ttsImageView;

    // to vertical scroling at once
    public NestedScrollView scrollView = null;

    /**
     * Reset to false in onResume together with the speaker icon.
     */
    public boolean isSpeaking = false;

    //declaring tts object
    public TextToSpeech textToSpeech;

    /**
     * After loadArticle, holds the plain-text form of the article body; the WebView uses
     * rawContent instead.
     */
    public String content = "";
    public String title = "";
    /**
     * Keeps the unconverted HTML body so the WebView can render the original markup.
     */
    public String rawContent;
    // to set the view gone initially
    public LinearLayout contentLayout;
    public RecyclerView recyclerView;
    /**
     * Used by onItemClick to log which related article was opened.
     */
    public FirebaseAnalytics analytics;
    public FrameLayout adViewContainer;
    /**
     * Created only when banners are enabled, so it stays null otherwise and each lifecycle method
     * checks it before use.
     */
    public AdView adHelper;
    /**
     * Simple class name, passed as the first label to AppUtils.logEvent.
     */
    public String tag = getClass().getSimpleName();

    /**
     * Raw list, rebuilt in the delayed step of loadArticle; onItemClick positions index into this
     * same list that the adapter displays.
     */
    public List relatedArticles = new ArrayList<>();
    /**
     * Default of 17 is replaced in onCreate by the value AppUtils.snapToStep derives from the
     * stored step; the title uses it plus 4 sp.
     */
    public float fontSize = 17;

    //endregion

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_article);


        activity = this;

        // Any failure while binding views shows an error toast and dismisses the dialog, but
        // loadArticle still runs afterwards.
        try {
            // initialize the progress dialog box
            progressDialog = AppUtils.createProgressDialog(this);

            // Nested try so a failure setting up the banner is only logged and does not skip the
            // rest of the view setup.
            try {
                if (AppSession.bannerEnabled) {
                    // ad view initialization
                    adViewContainer = findViewById(R.id.adView_detail_article);
                    // Created here but only configured by DetailBannerRunnable after the container
                    // has been laid out.
                    adHelper = new AdView(this);

                    // the banner is set up once the container is laid out
                    adViewContainer.post(new DetailBannerRunnable(this));
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }

            // initialize the prefs object
            PrefsHelper.getInstance(getApplicationContext());

            // initialize our analytics logger
            analytics = FirebaseAnalytics.getInstance(this);

            //Retriving font size backed by preference
            prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            // the stored font size step
            int fontStep = prefs.getInt(getString(R.string.key_font_size), 0);
            // adjusting with our defined step size
            fontSize = AppUtils.snapToStep(fontStep);

            // Initializing the toolbar
            Toolbar toolbar = findViewById(R.id.activity_detail_article_toolbar);
            // Blank title so the toolbar shows only the navigation icon, not the app name.
            toolbar.setTitle("");
            setSupportActionBar(toolbar);

            // Navigation clicks go to DetailArticleBackListener, which receives this activity.
            toolbar.setNavigationOnClickListener(new DetailArticleBackListener(this));

            //Initialize the views by accociate with layout file
            scrollView = findViewById(R.id.detail_article_nested_id);
            //Speech view layout
            ttsImageView = findViewById(R.id.ttspeechImageId);

            //Share Image view
            shareImageView = findViewById(R.id.article_share_ImageId);

            //Title Text view
            titleView = findViewById(R.id.article_title_id);

            //Article Header view
            headerImageView = findViewById(R.id.article_header_image_id);

            authorView = findViewById(R.id.article_byauthor_id);

            imageSourceView = findViewById(R.id.article_img_source_id);

            sourceView = findViewById(R.id.article_source_id);

            //Article Description view
            webView = findViewById(R.id.simpleWebView);

            contentLayout = findViewById(R.id.detail_article_layout);


            recyclerView = findViewById(R.id.detail_articles_recycler_view);
            //-----END-----//
            sourceView.setOnClickListener(new ArticleSourceClickListener(this));
            //-----END-----//
            ttsImageView.setOnClickListener(new TtsToggleListener(this));

            //-----END-----//
            shareImageView.setOnClickListener(new ShareClickListener(this));

            //-----END-----//
            //TTS Start to speak
            try {
                // The engine initialises asynchronously; TtsInitListener gets the result once it
                // is ready.
                textToSpeech = new TextToSpeech(DetailArticleActivity.this, new TtsInitListener(this));

            } catch (Exception e) {
                // Speech setup failure is reported but does not abort onCreate.
                AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                AppUtils.logError(e);
            }
            //-----END-----//

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            // The dialog is dismissed here because the delayed step in loadArticle that normally
            // closes it may never be reached.
            AppUtils.dismissSafely(progressDialog);
        }

        // Called outside the try block, so the article load is attempted even if setup failed;
        // loadArticle has its own catch.
        loadArticle();
    }

    // setting up data about the clicked article in detail activity
    public void loadArticle() {

        // Also called from onItemClick, so every step must overwrite state left by the previous
        // article.
        try {

            //Set article title
            content = MainActivity.selectedArticle.getContent();
            title = MainActivity.selectedArticle.getTitle();
            rawContent = content;

            titleView.setText(title);
            // content now holds only the text of the HTML, with tags removed.
            content = AppUtils.fromHtml(content).toString();

            // Theme colours are converted to hex strings and embedded in the HTML so the WebView
            // background and text match the app theme.
            String bgHex = ThemeColors.colorResToHex(
                    this,
                    R.color.activity_background
            );

            String txtHex = ThemeColors.colorResToHex(
                    this,
                    R.color.article_desc_text_color
            );

            // The stored font size is passed in so the body text follows the same step as the
            // title.
            String safeHtml = AppUtils.buildStyledHtml(
                    rawContent,
                    fontSize,
                    bgHex,
                    txtHex
            );

            // Load the styled html with the asset folder as base
            webView.loadDataWithBaseURL(
                    "file:///android_asset/",
                    safeHtml,
                    "text/html; charset=UTF-8",
                    null,
                    null
            );

            // using the discrete step size font size is applied
            titleView.setTextSize(Dimension.SP, fontSize + 4.f);

            // Author, image credit and source are only set when present; otherwise author and
            // image credit are emptied and the source link is hidden.
            authorView.setText("");
            // Reset here because loadArticle is reused; without it an article lacking image credit
            // would keep the previous article's credit.
            imageSourceView.setText("");
            // Hidden until the delayed step, which shows it again only when the article has a
            // source.
            sourceView.setVisibility(View.GONE);
            // Null and empty authors leave the field blank; for example an author of "  A. B. "
            // becomes "By A. B.".
            if (MainActivity.selectedArticle.getAuthor() != null && !MainActivity.selectedArticle.getAuthor().isEmpty()) {
                authorView.setText("By " + MainActivity.selectedArticle.getAuthor().trim());
            }

            if (MainActivity.selectedArticle.getImgSrc() != null && !MainActivity.selectedArticle.getImgSrc().isEmpty()) {
                imageSourceView.setText("Image by " + MainActivity.selectedArticle.getImgSrc().trim());
            }

            if (MainActivity.selectedArticle.getSrc() != null && !MainActivity.selectedArticle.getSrc().isEmpty()) {
                // Only a styled underlined italic label is set here; clicks are handled by
                // ArticleSourceClickListener attached in onCreate.
                sourceView.setText(AppUtils.fromHtml("<u><i> Source </i></u>"));
                sourceView.setMovementMethod(LinkMovementMethod.getInstance());
                sourceView.setTextColor(getResources().getColor(R.color.rating_color1));
            }

            // The stored image path is turned into a loadable URL by AppUtils.imageUrl.
            String url = AppUtils.imageUrl(MainActivity.selectedArticle.getImgPath());

            //Load and set article image
            Glide.with(this)
                    .load(url)
                    .error(R.drawable.artilce_bg)
                    .placeholder(R.drawable.artilce_bg)
                    .thumbnail(0.05f)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(headerImageView);

            // A Handler made on the main thread, so the body runs on the UI thread after
            // AppUtils.defaultLimit milliseconds and can touch views.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    // show the source link and the related articles

                    if (MainActivity.selectedArticle.getSrc() != null && !MainActivity.selectedArticle.getSrc().isEmpty()) {
                        // Visibility is switched on here; loadArticle hides it for an article
                        // without a source.
                        sourceView.setVisibility(View.VISIBLE);
                    }
                    try {
                        // With a null or empty article list the related section is hidden instead.
                        if (MainActivity.articleList != null && MainActivity.articleList.size() > 0) {

                            relatedArticles = new ArrayList();

                            for (int i = 0; i < MainActivity.articleList.size(); i++) {

                                Article article = (Article) MainActivity.articleList.get(i);

                                // Walks the list in order, skipping the open article and stopping
                                // at five; with ids 1 to 8 and article 3 open it collects 1, 2, 4,
                                // 5, 6.
                                if (article.getId() != MainActivity.selectedArticle.getId())
                                    relatedArticles.add(article);
                                if (relatedArticles.size() >= 5)
                                    break;
                            }
                            if (relatedArticles != null && relatedArticles.size() > 0) {
                                // Only the display order is random; the set is always the first
                                // five other articles in list order.
                                Collections.shuffle(relatedArticles);
                            }

                            // Horizontal, non-reversed layout for the related strip.
                            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(DetailArticleActivity.this, LinearLayoutManager.HORIZONTAL, false);
                            recyclerView.setLayoutManager(layoutManager);

                            ArticleAdapter articleAdapter = new ArticleAdapter(DetailArticleActivity.this, relatedArticles);
                            // Sets this activity as the click listener so taps on a related item
                            // reach onItemClick.
                            articleAdapter.clickListener = DetailArticleActivity.this;
                            recyclerView.setAdapter(articleAdapter);
                            contentLayout.setVisibility(View.VISIBLE);
                        } else
                            contentLayout.setVisibility(View.GONE);
                    } catch (Exception e) {
                        // On any error while building the list the related section is hidden and
                        // the error logged.
                        contentLayout.setVisibility(View.GONE);
                        AppUtils.logError(e);
                    }
                    // Runs on every path of the delayed step, closing the dialog that onItemClick
                    // opens.
                    AppUtils.dismissSafely(progressDialog);
                }
            }, AppUtils.defaultLimit);

            // Runs on every load, including reloads from related taps; onBackPressed calls the
            // same method with true instead.
            AppSession.showInterstitialThenFinish(this,false);

        } catch (Exception e) {
            // A failure anywhere in the load shows a toast and closes the dialog so it does not
            // stay on screen.
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }

    }

    //Here we preprocess with space part for description to pronounce properly
    public final String[] splitText(String toSpeak, int trunc) {

        // Breaks text into chunks shorter than trunc characters, splitting only at single spaces.
        try {
            String[] words = toSpeak.split(" ");
            StringBuilder sb = new StringBuilder();
            List<String> res = new ArrayList<>();
            int count = 0;

            // Text shorter than trunc is returned whole as a single chunk.
            if (toSpeak.length() < trunc) {
                // For example "hi there" with trunc 20 comes back as one chunk.
                res.add(toSpeak);
                return res.toArray(new String[res.size()]);
            }
            // Traced with "aa bbb cc" and trunc 6: "aa " fits (count 3), "bbb" would reach 7 so
            // "aa " is emitted, then "bbb " and finally "cc ".
            for (int i = 0; count < trunc && i < words.length; i++) {
                if (count + words[i].length() + 1 < trunc) {
                    sb.append(words[i]);
                    sb.append(" ");
                    count += words[i].length() + 1;
                } else {
                    res.add(sb.toString());
                    sb = new StringBuilder(words[i] + " ");
                    count = words[i].length() + 1;
                }
            }
            // Adds the last partly filled chunk; every chunk built in the loop ends with a space.
            if (sb.length() > 0) res.add(sb.toString());
            return res.toArray(new String[res.size()]);
        } catch (Exception e) {
            AppUtils.showToast(
                    this,
                    getString(R.string.error_msg),
                    Toast.LENGTH_SHORT
            );
            AppUtils.logError(e);
        }
        // Reached only after an exception, so callers receive null rather than an array.
        return null;
    }

    //Method for simple back navigation
    @Override
    public void onBackPressed() {
        try {

            // With banners disabled the activity closes at once with no action counted.
            if (!AppSession.bannerEnabled) {
                finish();
                return;
            }

            // Counts the action first, then hands closing the activity to AppSession with the true
            // flag.
            AppSession.countAction();
            AppSession.showInterstitialThenFinish(this,true);
        } catch (Exception e) {
            // Any error still closes the activity so back never stops working.
            finish();
            AppUtils.logError(e);
        }
    }

    // Destroy the taxt to speech object
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the banner before the container's views are removed and the reference is
        // cleared.
        if (adHelper != null) {
            adHelper.destroy();
        }
        if (adViewContainer != null) {
            adViewContainer.removeAllViews();
            adViewContainer = null;
        }
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }

        // shutdown releases the engine; after this the object must not be used again.
        if (textToSpeech != null) {
            textToSpeech.stop();
            textToSpeech.shutdown();
        }
        //-----END-----//
    }

    /**
     * Stops speech and pauses the banner when the activity leaves the foreground.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (adHelper != null) {
            adHelper.pause();
        }
        //-----END-----//
        if (textToSpeech != null && textToSpeech.isSpeaking()) {
            textToSpeech.stop();
        }
    }

    /**
     * Speech was stopped in onPause, so the flag and icon are reset to the off state to match.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (adHelper != null) {
            adHelper.resume();
        }
        //-----END-----//
        isSpeaking = false;
        ttsImageView.setImageResource(R.drawable.speaker_off);

    }

    /**
     * Callback method for clickable region of this activity,
     * it loads the clicked related article into this activity.
     *
     * @param view     itemview of this referenced region
     * @param position index position of this referenced view item.
     */
    @Override
    public void onItemClick(View view, int position) {
        try {
            AppUtils.vibrateLong(this);
            //increment Action Count
            AppSession.countAction();
            // The position must lie within relatedArticles; an out-of-range index throws and is
            // caught below.
            if (relatedArticles != null && relatedArticles.size() > 0) {
                if (relatedArticles.get(position) != null) {
                    MainActivity.selectedArticle = (Article) relatedArticles.get(position);
                    if (MainActivity.selectedArticle != null) {
                        // Shown here and dismissed by the delayed step inside loadArticle once the
                        // new related list is built.
                        progressDialog.show();

                        // Stops any fling in progress so the 250 ms smooth scroll back to the top
                        // is not overridden.
                        scrollView.fling(0);


                        scrollView.smoothScrollTo(0, 0, 250);
                        // relatedArticles is only replaced in loadArticle's delayed step, so the
                        // lookup below still reads the tapped item.
                        loadArticle();

                        if (relatedArticles.get(position) != null) {
                            AppUtils.logEvent(
                                    analytics, tag, "EVENT", "DETAIL_ARTICLE",
                                    "Read more: " + ((Article) relatedArticles.get(position)).id
                            );
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Closes the dialog on failure because the delayed step that normally closes it may
            // not have been scheduled.
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logError(e);
        }
    }


}
