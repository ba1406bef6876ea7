/*
 * Lists articles in a RecyclerView, taking them from the static MainActivity.articleList cache
 * when it already holds items, or otherwise from the Firestore articles collection, and opens
 * DetailArticleActivity for a tapped item. loadArticles chooses among three paths: the cached
 * list, an offline panel with a retry button, or a live snapshot query whose listener refills the
 * cache and calls populateList. populateList shuffles the shared list in place, binds it to a new
 * adapter and, after a delay, closes the progress dialog and may show a hint toast. The banner
 * AdView and the QuoteRepository belong to this activity and follow its pause, resume and destroy
 * callbacks.
 */
package com.galnonia.goodlifethoughts.activities;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.android.gms.ads.AdView;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QuerySnapshot;
import com.galnonia.goodlifethoughts.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.ArticlesAdLoader;
import app.listeners.ArticlesBackListener;
import app.listeners.ArticlesScrollListener;
import app.adapters.PhotoItemClickListener;
import app.adapters.ArticlesAdapter;
import app.database.QuoteRepository;
import app.ads.PrefsHelper;
import app.ads.AppSession;
import app.ads.AppUtils;
import app.model.Article;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Displays the list of available articles, triggers detail page to user.
 *
 * @input :  activity_articles_list
 * @output : Displays article list to user
 */

public class ArticlesListActivity extends AppCompatActivity {

    /**
     * Opened in onCreate, then closed and set to null in onDestroy, so it is usable only between
     * those two calls.
     */
    public QuoteRepository quoteRepository = null;
    public RecyclerView recyclerView = null;
    public ArticlesAdapter articlesAdapter = null;
    /**
     * Created in onCreate and dismissed on the success path in populateList and on each failure
     * path below.
     */
    public ProgressDialog progressDialog = null;
    public String TAG = getClass().getSimpleName();
    public FirebaseFirestore firestore;
    public PrefsHelper preferences = null;
    public FirebaseAnalytics analytics;
    public LinearLayout noInternetLayout = null;
    public MaterialButton tryAgainButton = null;
    public FrameLayout adContainer = null;
    /**
     * Created only when banners are enabled and null otherwise, which is why onPause, onResume and
     * onDestroy check it first.
     */
    public AdView adHelper = null;
    public ProgressBar progressBar = null;
    public Activity activity = null;
    /**
     * Read once in onCreate; the click handler stores true in preferences but never changes this
     * field, so the hint toast can appear again until the activity is created anew.
     */
    public boolean showFullScreenToast = false;
    public boolean loadingFlag = false;

    /**
     * Called when the activity is starting: sets up ads, preferences, the toolbar and the article list.
     *
     * @param savedInstanceState: Previous activity state
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_articles_list);

        try {
            activity = ArticlesListActivity.this;
            progressDialog = AppUtils.createProgressDialog(activity);

            //Initializing google ads
            try {
                if(AppSession.bannerEnabled) {
                    adContainer = (FrameLayout) findViewById(R.id.adView_articles_list);
                    adHelper = new AdView(this);
                    // Ad loading is posted to the container, so it runs later on the UI thread,
                    // after onCreate has returned.
                    adContainer.post(new ArticlesAdLoader(this));
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }

            // Initializing the quotes database
            quoteRepository = new QuoteRepository(getApplicationContext());
            analytics = FirebaseAnalytics.getInstance(this);
            firestore = FirebaseFirestore.getInstance();

            //preferences
            preferences = PrefsHelper.getInstance(getApplicationContext());
            // Defaults to false, so on a first visit the full-screen hint toast is shown once the
            // list is populated.
            showFullScreenToast = preferences.preferences.getBoolean("KEY_FULL_SCREEN_ARTICLE_TOAST",false);

            //Initialize the cached articles list
            if(MainActivity.articleList==null) {
                MainActivity.articleList = new ArrayList<>();
            }
        } catch (Exception e) {
            //Log it and show error msg in case of exception
            AppUtils.showToast(ArticlesListActivity.this,getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }

        // This is a separate try block, so a failure in the setup above still lets the toolbar and
        // the list be built.
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.articlelist_toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_articles_header));

            //Set the custom toolbar
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new ArticlesBackListener(this));
            progressBar = findViewById(R.id.articlesListProgressBar);
            recyclerView = (RecyclerView) findViewById(R.id.recycler_articles_list_view);
            recyclerView.setHasFixedSize(true);
            LinearLayoutManager mLayoutManager =
                    new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.addOnScrollListener(new ArticlesScrollListener(this));
            // Must run before loadArticles, whose offline branch shows noInternetLayout, and that
            // view is looked up here.
            setupNoInternetButton();
            loadArticles();
            AppSession.showInterstitialThenFinish(this,false);
        } catch (Exception e) {
            //Log it and show error msg in case of exception
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(ArticlesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }
    }

    /**
     * Shows the "no results" message in the no-internet area and hides the try again button.
     */
    public static void showNoInternet(ArticlesListActivity activity) {
        // Runs when the online query returns no documents: the offline panel is reused with a
        // no-results image and message, and the try again button is hidden.
        try {
            activity.noInternetLayout.setVisibility(View.VISIBLE);
            TextView noResultsText = activity.findViewById(R.id.noInternetTextview);
            AppCompatImageView noResultsImage = (AppCompatImageView) activity.findViewById(R.id.noInternetImage);
            noResultsImage.setImageResource(R.drawable.search_no_results);
            noResultsText.setText(R.string.online_max_limit_exceeded_images_msg);
            Button button = activity.tryAgainButton;
            if (button != null) {
                button.setVisibility(View.GONE);
            }
            // The image moves from its current offset to 60 pixels up over one second after a 600
            // ms pause; since the end value is absolute, repeated calls leave it at the same
            // place.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(noResultsImage, "translationY", -60f);
            objectAnimator.setDuration(1000);
            objectAnimator.setStartDelay(600);
            objectAnimator.start();
        } catch (Exception e) {
            AppUtils.dismissSafely(activity.progressDialog);
            AppUtils.logError(e);
        }
    }

    /**
     * An empty cache counts as no cache, so a list that was empty before goes through the network
     * check and the query again instead of showing nothing.
     */
    public final void loadArticles() {
        try {
            if (MainActivity.articleList != null && MainActivity.articleList.size() > 0) {
                populateList();  //load articles from cache
                AppUtils.logEvent(analytics, TAG, "EVENT", "ARTICLE", "SESSION_COPY");
            }
            // Network is not available
            else if (!AppUtils.isNetworkAvailable(activity)) {
                // The dialog is dismissed here because populateList, which normally closes it, is
                // not reached on this path.
                AppUtils.dismissSafely(progressDialog);

                // Showing no internet image
                try {
                    noInternetLayout.setVisibility(View.VISIBLE);
                    AppCompatImageView noInternetImage = (AppCompatImageView) findViewById(R.id.noInternetImage);
                    ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(noInternetImage, "translationY", -60f);
                    objectAnimator.setDuration(1000);
                    objectAnimator.setStartDelay(600);
                    objectAnimator.start();
                } catch (Exception e) {
                    AppUtils.dismissSafely(progressDialog);
                    AppUtils.logError(e);
                }

            } else {
                fetchArticlesOnline();
            }
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logError(e);
        }
    }

    /**
     * populateList() : Method to initialize articles list and shuffle them
     */
    public void populateList() {
        try {
            // Shuffling reorders the shared MainActivity list itself, so the descending id order
            // from the query is lost and every call, whether from the cache or a fresh fetch,
            // gives a new order.
            if (MainActivity.articleList != null && MainActivity.articleList.size() > 0) {  //Shuffling articles
                Collections.shuffle(MainActivity.articleList);
            }

            // Set articles in a customized list adapter
            articlesAdapter = new ArticlesAdapter(ArticlesListActivity.this, MainActivity.articleList);
            // A new adapter is made on each call and replaces any previous one, always over the
            // same list object held by MainActivity.
            recyclerView.setAdapter(articlesAdapter);

            // Select article item from the list to view details
            articlesAdapter.itemClickListener = new PhotoItemClickListener() {
                // position indexes the shared list directly, so it points at the tapped article
                // only while the adapter shows that same list in the same order.
                @Override
                public void onItemClick(View view, int position) {
                    // Count the action which is required to show interstitial ad
                    AppSession.countAction();

                    if (MainActivity.articleList != null && MainActivity.articleList.size() > 0) {
                        if (MainActivity.articleList.get(position)!=null) {
                            // The chosen article is handed over through the static
                            // MainActivity.selectedArticle; the Intent below carries no extras.
                            MainActivity.selectedArticle = (Article) MainActivity.articleList.get(position);
                            if(MainActivity.selectedArticle!=null){
                                AppUtils.vibrateLong(activity);
                                Intent intent = new Intent(activity, DetailArticleActivity.class);
                                startActivity(intent);
                                if(MainActivity.articleList.get(position)!=null) {
                                    AppUtils.logEvent(analytics,TAG,"EVENT","DETAIL_ARTICLE",""+((Article) MainActivity.articleList.get(position)).id);
                                }
                            }
                        }
                    }
                    // After the first tap on a non-empty list the hint is stored as seen; commit
                    // writes to disk synchronously on the UI thread.
                    if(!showFullScreenToast) {
                        if(MainActivity.articleList!=null) {
                            if(MainActivity.articleList.size()>0) {
                                preferences.editor.putBoolean("KEY_FULL_SCREEN_ARTICLE_TOAST",true);
                                preferences.editor.commit();
                            }
                        }
                    }
                }
            };

            // new Handler() binds to the looper of the calling thread; after AppUtils.defaultLimit
            // milliseconds the dialog is closed and, unless the hint was already marked seen when
            // the activity was created, the toast is shown.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    AppUtils.dismissSafely(progressDialog);
                    if(!showFullScreenToast) {
                        if(MainActivity.articleList!=null) {
                            if(MainActivity.articleList.size()>0) {
                                AppUtils.showToast(activity,getResources().getString(R.string.fullScreen_article_toast),Toast.LENGTH_LONG);
                            }
                        }
                    }
                }
            }, AppUtils.defaultLimit);
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logError(e);
        }
    }

    /**
     * fetchArticlesOnline() : Fetches the newest articles from Firestore
     */
    public void fetchArticlesOnline() {
        // The query takes the 7 articles with the highest id, newest first; passing the activity
        // to addSnapshotListener removes the listener when the activity stops, so later changes
        // reach it only while it is started.
        try {
            EventListener articleListener = new EventListener() {
                @Override
                public void onEvent(Object o, FirebaseFirestoreException e) {
                    // A raw EventListener delivers the value as Object, hence the cast; when the
                    // query fails, Firestore passes a null snapshot together with a non-null
                    // exception.
                    QuerySnapshot article_snapshots = ((QuerySnapshot) o);
                    if (article_snapshots != null) {
                        try {
                            if (!article_snapshots.isEmpty()) {
                                List<DocumentSnapshot> art_documents = article_snapshots.getDocuments();

                                //Set last article pulled from the firestore for pagination.
                                MainActivity.lastArticleDoc = art_documents.get(article_snapshots.size() - 1);
                                // Each snapshot holds the whole result, so the shared cache is refilled.
                                MainActivity.articleList.clear();
                                for (DocumentSnapshot each_art_documentSnapshot : art_documents) {
                                    Article article = each_art_documentSnapshot.toObject(Article.class);
                                    MainActivity.articleList.add(article);  //Adding articles...
                                }

                                // Runs on every snapshot, including later server updates, so the
                                // list is rebuilt and reshuffled each time the data changes.
                                populateList();
                            } else {
                                AppUtils.dismissSafely(progressDialog);
                                // An empty result shows the no-results panel instead of an empty
                                // list.
                                showNoInternet(ArticlesListActivity.this);
                            }

                        } catch (Exception ex) {
                            AppUtils.logError(ex);
                            AppUtils.dismissSafely(progressDialog);
                        }
                    }
                    // A null snapshot means the query failed: the exception is logged and the list
                    // is left as it was.
                    if (article_snapshots == null) {
                        AppUtils.logError(e);
                        AppUtils.dismissSafely(progressDialog);
                    }
                    // Runs for every event whatever its outcome, so the inline progress bar is
                    // hidden after the first response.
                    progressBar.setVisibility(View.GONE);
                }
            };

            //Order articles in descending order on a limited number
            firestore.collection("articles").orderBy("id", Query.Direction.DESCENDING)
                    .limit(7)
                    .addSnapshotListener(activity, articleListener);
        }
        catch (Exception e){
            AppUtils.dismissSafely(progressDialog);
            progressBar.setVisibility(View.GONE);
            AppUtils.logError(e);
        }
        // This event is logged on each call once registration has been attempted, even if it
        // failed, and does not wait for any data.
        AppUtils.logEvent(analytics,TAG,"EVENT","ARTICLE","FETCH_ONLINE");
    }

    public final void setupNoInternetButton() {
        try {
            noInternetLayout = (LinearLayout) findViewById(R.id.articleListNoInternetLayout);
            tryAgainButton = findViewById(R.id.noInternetTryagainButton);
            tryAgainButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateLong(activity);
                    // Without a network only a toast is shown and the panel stays visible; with a
                    // network the panel is hidden and loadArticles runs again, which uses the
                    // cache if it has been filled in the meantime.
                    if (AppUtils.isNetworkAvailable(activity)) {
                        if (noInternetLayout != null && noInternetLayout.getVisibility() == View.VISIBLE) {
                            noInternetLayout.setVisibility(View.GONE);
                        }
                        loadArticles();
                    }
                    else {
                        AppUtils.showToast(ArticlesListActivity.this,getResources().getString(R.string.no_quotes_data_network_msg),Toast.LENGTH_LONG);
                    }
                }
            });
        } catch (Exception e) {
            //Log it and show error msg in case of exception
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(ArticlesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }
    }

    /**
     * onBackPressed() : Called when the activity has detected the user's press of the back key
     */
    @Override
    public void onBackPressed() {
        try {
            // With banners disabled the activity closes at once, without counting an action or
            // calling the interstitial helper.
            if(!AppSession.bannerEnabled) {
                finish();
                return;
            }
            AppSession.countAction();
            // Passes true where onCreate passes false; finish is not called here on this path, so
            // closing the activity is left to AppSession.
            AppSession.showInterstitialThenFinish(this,true);
        } catch (Exception e) {
            // Show error msg in case of exception and finish the activity
            this.finish();
            AppUtils.logError(e);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Setting quoteRepository to null after closing it keeps a second call from closing it
        // again.
        if (adHelper != null) {
            adHelper.destroy();
        }
        if (quoteRepository != null) {   //close quoteRepository connection
            quoteRepository.close();
            quoteRepository = null;
        }
    }

    /**
     * onPause(): Called as part of the activity lifecycle when an activity is going into the background,
     * but has not (yet) been killed.
     */
    @Override
    public void onPause() {
        // Ads are paused before super.onPause and resumed after super.onResume, so the two steps
        // mirror each other.
        if (adHelper != null) {
            adHelper.pause(); //Pause ads
        }
        super.onPause();
    }

    /**
     * onResume(): Resumes ads, redraws the list and reloads the preferences.
     */
    @Override
    public void onResume() {

        super.onResume();
        if (adHelper != null) {
            adHelper.resume(); //Resume ads
        }
        //Redraw the articles list
        if(recyclerView!=null) {
            // invalidate only redraws the views already bound; it neither reloads the articles nor
            // rebinds the adapter.
            recyclerView.invalidate();
        }
        //Reload the preferences
        preferences.refresh();
    }

}
