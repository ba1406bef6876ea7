/*
 * Shows a two-column grid of picture quotes for the category named in the launching intent, and
 * opens a detail screen when one is tapped. The "Favourites" category reads saved favourites from
 * PrefsHelper. Every other category uses a JSON copy saved in shared preferences, or else reads a
 * randomly chosen Firebase Realtime Database node. Every route that finds quotes ends in
 * showQuotes, which shuffles them, puts a copy in MainActivity.imageQuoteList and binds the
 * adapter. DetailQuoteImageActivity is then opened with an index into that shared static list. The
 * banner AdView is paused, resumed and destroyed with the activity.
 */
package com.galnonia.goodlifethoughts.activities;

import android.animation.ObjectAnimator;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.google.gson.Gson;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.goodlifethoughts.R;

import app.adapters.QuoteImageAdapter;
import app.adapters.QuoteItemClickListener;
import app.listeners.PictureQuoteImageListener;
import app.listeners.PictureQuotesAdLoader;
import app.listeners.PictureQuotesBackListener;
import app.model.QuoteImage;
import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.HideViewOnAnimationEnd;
import app.ads.MediaHelper;
import app.ads.PrefsHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PictureQuotesListActivity extends AppCompatActivity {
    /**
     * Empty-state panel, made visible by loadFavourites when there are no favourites.
     */
    public LinearLayout emptyLayout = null;
    public PrefsHelper prefs = null;
    public FirebaseAnalytics analytics;
    public FirebaseDatabase database;
    public DatabaseReference quotesRef;
    public AdView adView;
    public RecyclerView recyclerView = null;
    public QuoteImageAdapter adapter = null;
    public LinearLayout noInternetLayout = null;
    public MaterialButton tryAgainButton = null;
    /**
     * Read once in onCreate and again by the try-again button; loadQuotesFromNetwork tests this
     * flag instead of checking the network itself.
     */
    public boolean hasNetwork = false;
    /**
     * Loaded from preferences in onCreate. While false, showQuotes ends with the full-screen hint
     * toast. The tap handler writes the preference but not this field, so the change is seen only
     * when the activity is next created.
     */
    public boolean fullScreenToastShown = false;
    /**
     * Raw list of QuoteImage. After loadQuotesFromPrefs restores it from JSON it is a fixed-size
     * Arrays.asList view; Collections.shuffle still works on that, because it only swaps elements.
     */
    public List quotes = null;
    public QuoteImage selectedQuote = null;
    /**
     * screenName is the class's simple name, used as the analytics screen label. categoryName is
     * replaced by the intent extra in onCreate.
     */
    public String screenName = getClass().getSimpleName(), categoryName = "";
    public FrameLayout adContainer;
    /**
     * Extra wait added to the progress-dialog dismissal in showQuotes. It stays 0 for stored
     * copies and is set to 1500 before a Firebase read, so that wait becomes AppUtils.defaultLimit
     * + 1500 ms.
     */
    public int delayMs = 0;
    public ProgressDialog progressDialog;
    public AppCompatImageView emptyImage;
    /**
     * Count of item opens, kept in preferences across launches and incremented by the grid click
     * handler.
     */
    public int tapCount = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_picture_quotes_list);
        try {
            // The dialog is created before anything else so that every later error branch has a
            // dialog to dismiss.
            progressDialog = AppUtils.createProgressDialog(this);
            try {
                // Ad setup has its own try, so an ad failure is logged without skipping the data
                // setup below it.
                if (AppSession.bannerEnabled) {
                    adContainer = findViewById(R.id.adView_allquoteimages_list);
                    adView = new AdView(PictureQuotesListActivity.this);
                    // post queues the loader on the container's message queue, so it runs after
                    // onCreate has returned.
                    adContainer.post(new PictureQuotesAdLoader(this));
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }
            hasNetwork = AppUtils.isNetworkAvailable(this);
            database = FirebaseDatabase.getInstance();
            analytics = FirebaseAnalytics.getInstance(this);
            prefs = PrefsHelper.getInstance(getApplicationContext());
            fullScreenToastShown = prefs.preferences.getBoolean("KEY_FULL_SCREEN_PICTURE_QUOTE_TOAST", false);
            tapCount = prefs.preferences.getInt("KEY_FULL_SCREEN_PICTURE_QUOTE_TAP_COUNT", 0);
            // Clears the shared static list so that nothing left from an earlier screen is used
            // before this load fills it.
            MainActivity.imageQuoteList = new ArrayList<>();
            quotes = new ArrayList<>();
            // If the extra is absent, categoryName becomes null; the equals calls in loadQuotes
            // then throw, and its catch dismisses the dialog.
            categoryName = getIntent().getStringExtra("MAIN_CATEGORY_NAME");
        } catch (Exception e) {
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logError(e);
        }

        // Set APP Bar
        try {
            Toolbar toolbar = findViewById(R.id.picturequoteslist_toolbar);
            setSupportActionBar(toolbar);
            setTitle(categoryName);
            toolbar.setNavigationOnClickListener(new PictureQuotesBackListener(this));
            emptyLayout = findViewById(R.id.empty_allquoteimages_layout_id);
            emptyImage = findViewById(R.id.empty_allquoteimages_image_id);
            // Must run before the offline branch below, because it assigns noInternetLayout, which
            // that branch makes visible.
            setupNoInternetButton();

            // Load Quotes
            if (AppUtils.isNetworkAvailable(this)) {
                loadQuotes();
            } else {
                AppUtils.dismissSafely(progressDialog);
                try {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    // Slides the no-internet image 60 px upward over one second, after a 600 ms
                    // delay.
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(((AppCompatImageView)findViewById(R.id.noInternetImage)), "translationY", -60);
                    objectAnimator.setDuration(1000);
                    objectAnimator.setStartDelay(600);
                    objectAnimator.start();
                } catch (Exception e) {
                    AppUtils.dismissSafely(progressDialog);
                    AppUtils.logError(e);
                }
            }
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logError(e);
        }
    }

    /**
     * Favourites are read from local preferences, yet this path still needs a network connection;
     * offline it only shows a toast.
     */
    public final void loadFavourites() {
        try {
            if (AppUtils.isNetworkAvailable(this)) {
                // getFavouriteQuotes may return null. Both null and empty lead to the animated
                // empty state.
                quotes = prefs.getFavouriteQuotes();
                if (quotes != null && quotes.size() > 0) {
                    showQuotes();
                } else {
                    AppUtils.dismissSafely(progressDialog);
                    emptyLayout.setVisibility(View.VISIBLE);
                    // Lifts the empty image 50 px after 750 ms over one second, on a decelerating
                    // curve.
                    ViewPropertyAnimatorCompat vc = ViewCompat.animate(emptyImage);
                    vc.translationY(-50f);
                    vc.setStartDelay(750L);
                    vc.setDuration(1000);
                    vc.setInterpolator(new DecelerateInterpolator(1.2f));
                    vc.start();
                }
            } else {
                AppUtils.dismissSafely(progressDialog);
                AppUtils.showToast(this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    public final void loadQuotesFromNetwork() {
        try {
            // A non-empty session JSON string only signals that a copy was saved.
            // loadQuotesFromPrefs reads the preference key, not this string, and does so whenever
            // quotes is empty.
            if (MainActivity.quoteImagesJson != null && !MainActivity.quoteImagesJson.isEmpty()) {
                loadQuotesFromPrefs();
                AppUtils.logEvent(analytics, screenName, "EVENT", "FIREBASE_DB", "SESSION_COPY");
            }
            else {
                if (hasNetwork) {
                    delayMs = 1500;
                    // The -1 limit keeps trailing empty entries, so "a,b," splits into
                    // ["a","b",""]. If the shuffle puts "" first, the trimmed name is empty and
                    // the error toast below is shown.
                    List<String> catList = Arrays.asList(MediaHelper.picArray.split(",", -1));
                    Collections.shuffle(catList);
                    String randomCategory = "quotes";
                    if (catList.size() > 0) {
                        randomCategory = catList.get(0).trim();
                    }

                    if (randomCategory == null || randomCategory.isEmpty()) {
                        AppUtils.dismissSafely(progressDialog);
                        AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    } else {
                        // A single-value listener reads the node once and is then removed, so
                        // later database changes do not reach this screen.
                        quotesRef = database.getReference(randomCategory);
                        quotesRef.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(DataSnapshot snapshot) {
                                // Each child node is deserialized into a QuoteImage and appended
                                // to the current list.
                                for (DataSnapshot child : snapshot.getChildren())
                                    quotes.add(child.getValue(QuoteImage.class));
                                // Shows and caches what arrived; with nothing, the stored copy.
                                loadQuotesFromPrefs();
                                // Reached only when Firebase returned nothing and no copy was
                                // saved in preferences. A restored copy would have replaced quotes
                                // with a non-empty list.
                                if (quotes.size() == 0) {
                                    AppUtils.dismissSafely(progressDialog);
                                    AppUtils.showToast(PictureQuotesListActivity.this, getString(R.string.no_quotes_data_network_msg), Toast.LENGTH_LONG);
                                }
                            }

                            @Override
                            public void onCancelled(DatabaseError error) {
                                AppUtils.dismissSafely(progressDialog);
                                AppUtils.showToast(PictureQuotesListActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                            }
                        });
                    }
                } else {
                    AppUtils.dismissSafely(progressDialog);
                    AppUtils.showToast(this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    public final void setupNoInternetButton() {
        try {
            noInternetLayout = findViewById(R.id.articleListNoInternetLayout);
            tryAgainButton = findViewById(R.id.noInternetTryagainButton);
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateLong(PictureQuotesListActivity.this);
                    hasNetwork = AppUtils.isNetworkAvailable(PictureQuotesListActivity.this);
                    if (hasNetwork) {
                        if (noInternetLayout != null && noInternetLayout.getVisibility() == View.VISIBLE) {
                            // Fades the panel to transparent. The listener object is given the
                            // layout so it can act when the fade ends.
                            noInternetLayout.animate().alpha(0f).setListener(new HideViewOnAnimationEnd(noInternetLayout));
                        }
                        // Shown again because the offline branch of onCreate already dismissed it.
                        progressDialog.show();
                        // loadQuotes continues with the freshly refreshed hasNetwork value.
                        loadQuotes();
                    } else {
                        AppUtils.showToast(PictureQuotesListActivity.this, getResources().getString(R.string.no_quotes_data_network_msg), Toast.LENGTH_LONG);
                    }
                }
            });
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }
    }

    public final void loadQuotes() {
        try {
            // The three named categories and any unrecognised name all take the network route;
            // only "Favourites" is handled differently.
            if (categoryName.equals("Popular Quotes") || categoryName.equals("Latest Quotes") || categoryName.equals("Random Quotes")){
                loadQuotesFromNetwork();
            } else if (categoryName.equals("Favourites")) {
                loadFavourites();
            } else {
                loadQuotesFromNetwork();
            }
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logError(e);
        }
    }

    /**
     * Works in two directions. With quotes present it shows them and saves them. With none, it
     * restores the saved copy and shows that, or does nothing if no copy exists.
     */
    public void loadQuotesFromPrefs() {
        try {
            if (quotes != null && quotes.size() > 0) {
                // Session In-Memory
                showQuotes();
                // showQuotes has to run first, because it fills MainActivity.imageQuoteList; the
                // saved JSON therefore holds the shuffled order.
                String quotesJSON = new Gson().toJson(MainActivity.imageQuoteList);
                prefs.editor.putString("KEY_QUOTE_IMAGES_DATA", quotesJSON);
                // commit writes synchronously, so the copy is on disk before the static JSON
                // string marks it as available.
                prefs.editor.commit();
                MainActivity.quoteImagesJson = quotesJSON;
            } else {
                // Prefs-memory
                String fetchedJSON = prefs.preferences.getString("KEY_QUOTE_IMAGES_DATA", null);
                if (fetchedJSON != null && !fetchedJSON.isEmpty()) {
                    // Turns the stored array back into a list, which becomes the new contents of
                    // quotes.
                    quotes = Arrays.asList(new Gson().fromJson(fetchedJSON, QuoteImage[].class));
                    showQuotes();
                    AppUtils.logEvent(analytics, screenName, "EVENT", "FIREBASE_DB", "SHARED_PREFS");
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }
    }

    public void showQuotes() {
        try {
            // With an empty list nothing is bound, but the delayed runnable below still runs and
            // dismisses the dialog.
            if (quotes.size() > 0) {
                // Shuffles quotes in place, so the saved order and the display order match this
                // shuffle.
                Collections.shuffle(quotes);
                // The adapter and DetailQuoteImageActivity both use this static copy, so STORY_POS
                // indexes the same list the grid shows.
                MainActivity.imageQuoteList = new ArrayList<>(quotes);
                //Recycler
                recyclerView = findViewById(R.id.recycler_allquoteimages_list_view);
                recyclerView.setLayoutManager(new GridLayoutManager(PictureQuotesListActivity.this, 2));
                adapter = new QuoteImageAdapter(PictureQuotesListActivity.this, MainActivity.imageQuoteList);
                recyclerView.setAdapter(adapter);
                // Assigned after setAdapter. The adapter calls it for taps on both the item and
                // its reload icon.
                adapter.itemClickListener = new QuoteItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position, Object clicked_object) { // THIS IS THE Recyclerview ON ITEM CLICK HANDLER
                        AppUtils.vibrateLong(PictureQuotesListActivity.this);
                        selectedQuote = (QuoteImage) clicked_object;
                        // picturePos is found by a linear search for the first entry with the same
                        // id, and stays 0 if none matches. For example, with ids [7,3,9] and 9
                        // tapped, picturePos is 2.
                        int picturePos = 0, selected_quote_id = selectedQuote.getId();
                        try {
                            int size = MainActivity.imageQuoteList.size();
                            for (int i = 0; i < size; i++) {
                                if (((QuoteImage) MainActivity.imageQuoteList.get(i)).getId() == selected_quote_id) {
                                    picturePos = i;
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }

                        // Counted on every tap, before the reload-or-open choice.
                        AppSession.countAction();

                        String event_name = "";
                        // A tap on the reload icon fetches the image again in place instead of
                        // opening the detail screen.
                        if (view.getId() == R.id.detail_quote_img_reload_id){
                            View itemView = recyclerView.findViewHolderForAdapterPosition(position).itemView;
                            AppCompatImageView
                                    quoteImg = itemView.findViewById(R.id.detail_quote_img_background_id),
                                    reloadImg = itemView.findViewById(R.id.detail_quote_img_reload_id);
                            try {
                                String quoteImagePath = AppUtils.imageUrl(selectedQuote.getP());
                                // 15-second timeout, full disk caching and a 5%-size thumbnail
                                // first. The listener receives the reload icon for that row.
                                Glide.with(PictureQuotesListActivity.this)
                                        .load(quoteImagePath)
                                        .timeout(15000)
                                        .error(R.drawable.image_error_placeholder_pic_quotes)
                                        .placeholder(R.drawable.image_placeholder)
                                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                                        .thumbnail(0.05f)
                                        .listener(new PictureQuoteImageListener(PictureQuotesListActivity.this, reloadImg))
                                        .into(quoteImg);
                            } catch (Exception e) {
                                AppUtils.logError(e);
                            }
                            event_name = "PIC_RELOAD";
                        }
                        else {
                            if (selectedQuote != null) {
                                Intent intent = new Intent(PictureQuotesListActivity.this, DetailQuoteImageActivity.class);
                                intent.putExtra("STORY_POS", picturePos);
                                PictureQuotesListActivity.this.startActivity(intent);
                                event_name = "PIC_OPEN_VIEW";
                            }
                            if (!fullScreenToastShown) {
                                // Tested before the increment below, so the flag is first stored
                                // on the seventh tap, when tapCount is still 6.
                                if (tapCount > 5) {
                                    prefs.editor.putBoolean("KEY_FULL_SCREEN_PICTURE_QUOTE_TOAST", true);
                                    prefs.editor.commit();
                                }
                            }
                            // Every tap that is not a reload is counted and committed at once.
                            prefs.editor.putInt("KEY_FULL_SCREEN_PICTURE_QUOTE_TAP_COUNT", ++tapCount);
                            prefs.editor.commit();
                        }

                        // Analytics are sent only when one of the branches set an event name.
                        if (!event_name.isEmpty()) {
                            AppUtils.logEvent(analytics, screenName, "EVENT", "LIST_IMAGE_QUOTES", event_name);
                        }
                    }
                };
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
        // Runs whether or not binding succeeded, so the dialog is always dismissed. The hint
        // appears only when quotes were shown and the flag was still false.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AppUtils.dismissSafely(progressDialog);
                if (!fullScreenToastShown) {
                    if (MainActivity.imageQuoteList.size() > 0) {
                        AppUtils.showToast(PictureQuotesListActivity.this, getResources().getString(R.string.fullScreen_mode_toast), Toast.LENGTH_LONG);
                    }
                }
            }
        }, AppUtils.defaultLimit + delayMs);
    }

    @Override
    public void onBackPressed() {
        try {
            // Without banners the activity just finishes. Otherwise AppSession is left to show an
            // interstitial ad and then finish.
            if (!AppSession.bannerEnabled) {
                finish();
            } else {
                AppSession.countAction();
                AppSession.showInterstitialThenFinish(this, true);
            }
        } catch (Exception e) {
            // Any failure still finishes the activity, so back always leaves the screen.
            finish();
            AppUtils.logError(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // adView is null when banners are disabled, so each ad lifecycle call is guarded.
        if (adView != null) {
            adView.destroy();
        }
        if (adapter != null) {
            adapter = null;
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause here, and resumed only after super.onResume in
        // onResume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        prefs.refresh();
    }
}
