/*
 * Lets the user browse portrait photos from Unsplash or, for any other TYPE extra, Pixabay, and
 * sends the chosen photo's URL back to the caller as an activity result. onCreate picks a random
 * suggested tag and calls fetchPhotos, which builds a paged search URL, queues an OkHttp request
 * and hands the body to parsePhotos on the UI thread. parsePhotos appends portrait items to the
 * static MainActivity.photoItems list that PhotosAdapter displays. Scrolling to the end advances
 * currentPage and fetches again, while a new search resets paging and clears that list. If the
 * first response is unusable, a copy cached in preferences is parsed instead; tapping a photo runs
 * DownloadImageTask, and tapping its author opens a credits dialog.
 */
package com.galnonia.goodlifethoughts.activities;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.goodlifethoughts.R;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import app.listeners.NavigateBackListener;
import app.listeners.SuggestedTagClickListener;
import app.listeners.SearchEditorActionListener;
import app.listeners.SearchTextWatcher;
import app.listeners.LoadingStateRunnable;
import app.listeners.CreditDialogCloseListener;
import app.adapters.PhotosAdapter;
import app.adapters.TagsAdapter;
import app.adapters.PhotoItemClickListener;
import app.model.PhotoItem;
import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.PrefsHelper;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OnlinePhotosListActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Simple class name, sent with every analytics event as the screen name.
     */
    public String screenName = getClass().getSimpleName();
    public FirebaseAnalytics analytics;

    /**
     * Shared by searches, downloads and error paths; AppUtils.dismissSafely is used to close it
     * from any of them.
     */
    public ProgressDialog progressDialog;
    /**
     * Sent as per_page to both providers; because of the portrait filter, a page can add fewer
     * items than this.
     */
    public final Integer perPageCount = 30;
    /**
     * currentPage is 1-based and advanced by the scroll listener; totalPages starts at 200 as a
     * cap and is replaced by total_pages from Unsplash responses, while Pixabay paging ends on an
     * empty hits array instead.
     */
    public int currentPage = 1, totalPages = 200;

    public AppCompatEditText searchEditText;
    public AppCompatImageView searchClearIcon = null;
    public AppCompatImageView emptySearchImage = null;
    public LinearLayout emptyLayout = null, tagsLayout = null;
    /**
     * Set to this in onCreate and passed to AppUtils helpers that open URLs or hide the keyboard.
     */
    public Activity hostActivity = null;
    public PrefsHelper prefsHelper = null;
    public TextView emptySearchHint = null;
    public ProgressBar loadingProgress = null;
    /**
     * Position of the last tapped photo in MainActivity.photoItems; the credits text and
     * DownloadImageTask read the item at this index.
     */
    public int selectedIndex = 0;

    public RecyclerView photosRecyclerView;
    public RecyclerView tagsRecyclerView;
    public PhotosAdapter photosAdapter;
    public TagsAdapter tagsAdapter;
    /**
     * isLoadingMore blocks overlapping page requests; isFirstLoad allows one cache write or one
     * cache fallback per activity instance; isLastPage stops scrolling from fetching; isSearching
     * is set by submitSearch and cleared when a response is unusable.
     */
    public boolean isLoadingMore = false, isFirstLoad = true, isLastPage = false, isSearching = false;
    /**
     * query is the term last fetched and is replaced in onCreate by a random suggested tag; source
     * comes from the TYPE extra, and only the exact value unsplash selects Unsplash, while
     * anything else selects Pixabay.
     */
    public String query = "nature", source = "";
    /**
     * Filled by the scroll listener from the grid layout manager on each downward scroll.
     */
    public int firstVisibleItem, visibleItemCount, totalItemCount;

    /**
     * Full list shown in the horizontal tag strip.
     */
    public String[] allTags = {"Wallpapers", "Backgrounds", "Nature", "Landscape", "Beach", "Mountain", "Autumn", "Desert", "Flowers" , "Food", "Lake", "Minimal", "Happy", "Love", "Summer", "Spring", "Space", "Sunset", "Sea", "Sky", "Travel"};
    /**
     * Pool for the initial query; onCreate shuffles it in place through Arrays.asList, which is
     * backed by this array.
     */
    public String[] suggestedTags = {"Wallpapers", "Backgrounds", "Nature", "Sky", "Landscape", "Mountain", "Summer", "Sunset"};


    /**
     * Builds the URL from the current source, page and word, then queues the request
     * asynchronously so the caller returns at once. Both callbacks run on an OkHttp worker thread,
     * which is why UI work goes through setLoading or runOnUiThread. Callers set currentPage
     * before calling, since the URL reads it.
     */
    public void fetchPhotos(String word) {
        try {
            String url = buildSearchUrl(word);

            // A new client is built for each call with a 30 second connect timeout; read and write
            // timeouts keep OkHttp's defaults.
            OkHttpClient client = new OkHttpClient.Builder().connectTimeout(30L, TimeUnit.SECONDS).build();
            Request request = new Request.Builder().url(url).build();
            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    // A network failure, such as no connection or the connect timeout, only
                    // switches loading off; no cached fallback is tried on this path.
                    setLoading(false);
                    AppUtils.logError(e);
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // 200 stands for an unknown remaining quota, so the rate-limit event in
                    // parsePhotos fires only when the header actually says 0.
                    int rateLimitRemaining = 200;
                    try {
                        // Any status outside 200 to 299 closes the dialog but the body is still
                        // read and parsed; parsePhotos then treats a non-JSON or rate-limit body
                        // as unusable and may fall back to the cache.
                        if (!(HttpURLConnection.HTTP_OK <= response.code() && 299 >= response.code()))
                            AppUtils.dismissSafely(progressDialog);

                        ResponseBody body = response.body();
                        // Read the whole body into one string; string() closes the source either
                        // way, so a failed read still lands in the outer catch.
                        final String jsonStr = body.string();

                        // OkHttp matches header names without regard to case. A value that is not
                        // a number makes parseInt throw into the catch below, and the body is then
                        // never parsed.
                        String rateLimitRemainingStr = response.header("x-RateLimit-Remaining");
                        if (rateLimitRemainingStr != null)
                            rateLimitRemaining = Integer.parseInt(rateLimitRemainingStr);

                        // Parsed on the UI thread, which also reads the shared photo list.
                        final int remaining = rateLimitRemaining;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                parsePhotos(jsonStr, remaining);
                            }
                        });
                    } catch (Exception e) {
                        // Reached when reading the body fails, the rate-limit header is not a
                        // number, or any other exception occurs; loading is switched off and
                        // nothing is parsed.
                        setLoading(false);
                        AppUtils.logError(e);
                    }
                }

            });
        } catch (Exception e) {
            // Only synchronous failures, such as a URL that Request.Builder rejects, reach here,
            // so the views are touched directly on the calling thread.
            loadingProgress.setVisibility(View.GONE);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logError(e);
        }
    }

    /**
     * Returns the search URL for the current source and currentPage; the base host can be
     * overridden through the unsplash.api.base or pixabay.api.base system property. The word goes
     * through Uri.encode, so a tag such as red sky becomes red%20sky. For Pixabay, page 2 of
     * Sunset ends in
     * &q=Sunset&image_type=photo&orientation=vertical&safesearch=true&order=latest&per_page=30&page=2.
     */
    public final String buildSearchUrl(String word) {
        if (source.equals("unsplash")) {
            StringBuilder builder = new StringBuilder(System.getProperty("unsplash.api.base", "https://api.unsplash.com") + "/search/photos?")
                    .append("page=").append(currentPage)
                    .append("&").append("per_page=").append(perPageCount)
                    .append("&").append("query=").append(Uri.encode(word))
                    .append("&order_by=latest")
                    .append("&content_filter=high")
                    .append("&orientation=portrait")
                    .append("&client_id=")
                    .append("YOUR_UNSPLASH_ACCESS_KEY");
            return builder.toString();
        } else {
            //pixabay
            StringBuilder builder = new StringBuilder(System.getProperty("pixabay.api.base", "https://pixabay.com") + "/api/?")
                    .append("key=").append("YOUR_PIXABAY_API_KEY")
                    .append("&q=").append(Uri.encode(word))
                    .append("&image_type=photo")
                    .append("&orientation=vertical")
                    .append("&safesearch=true")
                    .append("&order=latest")
                    .append("&per_page=").append(perPageCount)
                    .append("&page=").append(currentPage);
            return builder.toString();
        }
    }

    /**
     * Turns one provider response into PhotoItems appended to MainActivity.photoItems and updates
     * the paging flags; from fetchPhotos it runs on the UI thread. An unusable response ends
     * paging and, on the first load only, is replaced by the cached response through one recursive
     * call. rateLimitRemaining is used only to log an event when it is 0.
     */
    public void parsePhotos(String resp, int rateLimitRemaining) {
        boolean isValidJSON = true;

        // This first pass only checks that the text parses as a JSON object or array, and the
        // parsed values are discarded. A top-level array passes this check but then fails new
        // JSONObject below and lands in that branch's catch.
        try {
            JSONObject jsonObject = new JSONObject(resp);
        } catch (JSONException ex) {
            try {
                JSONArray jsonArray = new JSONArray(resp);
            } catch (JSONException ex1) {
                isValidJSON = false;
            }
        }

        // The comparison ignores case, so a plain-text rate-limit body in any casing counts as
        // unusable.
        if (resp != null && !resp.equalsIgnoreCase("Rate Limit Exceeded") && isValidJSON) {
            if (source.equals("unsplash")) {
                try {
                    JSONObject json = new JSONObject(resp);
                    JSONArray jsonResults = null;
                    if (json.has("results")) {
                        jsonResults = json.getJSONArray("results");
                    }
                    JSONArray jsonArray = jsonResults;
                    if (jsonArray != null) {
                        int limit = jsonArray.length();

                        // Only Unsplash reports a page count; the 200 default keeps paging open
                        // when the field is absent.
                        totalPages = json.has("total_pages") ? json.getInt("total_pages") : 200;

                        for (int i = 0; i < limit; i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            String id = "", description = "", user_profile = "", user_id = "", displayUrl = "", userName = "";
                            int width, height;
                            id = jsonObject.has("id") ? jsonObject.getString("id") : "";
                            // urls, user and links are required objects: getJSONObject throws if
                            // one is missing, which ends the rest of this page in the catch below
                            // while keeping the items already added.
                            JSONObject urls = new JSONObject(jsonObject.getJSONObject("urls").toString());
                            displayUrl = urls.has("regular") ? urls.getString("regular") : "";
                            user_profile = urls.has("thumb") ? urls.getString("thumb") : "";
                            JSONObject userObj = new JSONObject(jsonObject.getJSONObject("user").toString());
                            user_id = userObj.has("username") ? userObj.getString("username") : "";
                            userName = userObj.has("name") ? userObj.getString("name") : "";
                            JSONObject linksObj = new JSONObject(jsonObject.getJSONObject("links").toString());
                            description = linksObj.has("download") ? linksObj.getString("download") : "";
                            // download_location is required, and the client_id parameter is
                            // appended to it before it is stored in the item.
                            String pageUrl = linksObj.getString("download_location");
                            pageUrl = pageUrl + "&client_id=" + "YOUR_UNSPLASH_ACCESS_KEY";

                            // width and height are required; a missing one throws and ends the
                            // page the same way as a missing object.
                            width = jsonObject.getInt("width");
                            height = jsonObject.getInt("height");

                            // Only portrait photos are kept
                            if (height > width) {
                                // Example: a 3000 by 4500 photo is added, while 4000 by 4000 and
                                // 6000 by 4000 are skipped. The argument order differs from the
                                // Pixabay call below, so the same positions carry different fields
                                // depending on the source.
                                MainActivity.photoItems.add(new PhotoItem(id, user_id, userName, displayUrl, user_profile, description, pageUrl));
                            }
                        }
                        // Called with true after every parsed page, even one whose photos were all
                        // filtered out.
                        setLoading(true);
                        // Only a response with at least 4 results is offered to the cache, and
                        // cacheResponse stores it only while isFirstLoad is still true. Example:
                        // page 1 with 30 results is cached, but page 2 is not, because the first
                        // call already cleared isFirstLoad.
                        if (limit >= 4) {
                            //update json response to cache
                            cacheResponse(resp);
                        }
                        // Reaching total_pages ends paging; the scroll listener also stops once
                        // currentPage reaches totalPages.
                        if (currentPage == totalPages)
                            isLastPage = true;
                        // Cleared only after a successful parse, which lets the scroll listener
                        // request the next page.
                        isLoadingMore = false;
                    } else {
                        // A JSON object without results switches loading off and leaves the paging
                        // flags as they were.
                        setLoading(false);
                    }
                } catch (JSONException e) {
                    // Items added before the failing entry stay in the list.
                    AppUtils.logError(e);
                    AppUtils.dismissSafely(progressDialog);
                }
            } else {
                //pixabay
                try {
                    JSONObject json = new JSONObject(resp);
                    JSONArray jsonResults = null;
                    if (json.has("hits")) {
                        jsonResults = json.getJSONArray("hits");
                    }
                    JSONArray jsonArray = jsonResults;

                    if (jsonArray != null) {
                        int limit = jsonArray.length();
                        // Pixabay paging ends when a page returns no hits, rather than by a page
                        // count.
                        if (limit > 0) {
                            for (int i = 0; i < limit; i++) {
                                JSONObject jsonObject = jsonArray.getJSONObject(i);
                                String id = "", description = "", user_profile = "", user_id = "", displayUrl = "", userName = "";
                                int width, height;
                                // Android's org.json getString returns the numeric Pixabay id as
                                // text.
                                id = jsonObject.has("id") ? jsonObject.getString("id") : "";
                                description = jsonObject.has("webformatURL") ? jsonObject.getString("webformatURL") : "";
                                user_profile = jsonObject.has("user") ? jsonObject.getString("user") : "";
                                user_id = jsonObject.has("user_id") ? jsonObject.getString("user_id") : "";
                                displayUrl = jsonObject.has("largeImageURL") ? jsonObject.getString("largeImageURL") : "";
                                userName = jsonObject.has("pageURL") ? jsonObject.getString("pageURL") : "";
                                // imageWidth and imageHeight are required; a missing one throws
                                // and ends this page in the catch.
                                width = jsonObject.getInt("imageWidth");
                                height = jsonObject.getInt("imageHeight");

                                // Only portrait photos are kept
                                if (height > width) {
                                    // The positions differ from the Unsplash call: here the third
                                    // argument is the user name, the fifth the webformat URL, the
                                    // sixth the page URL, and the last is empty.
                                    MainActivity.photoItems.add(new PhotoItem(id, user_id, user_profile, displayUrl, description, userName, ""));
                                }
                            }
                        } else {
                            isLastPage = true;
                        }
                        setLoading(true);
                        isLoadingMore = false;
                        if (limit >= 4) {
                            //update json response to cache
                            cacheResponse(resp);
                        }
                    } else {
                        setLoading(false);
                    }
                } catch (JSONException e) {
                    AppUtils.logError(e);
                    AppUtils.dismissSafely(progressDialog);
                }
            }
        } else {
            // Any unusable response ends paging, so scrolling stops asking for more until
            // startSearch resets isLastPage.
            isLastPage = true;
            isSearching = false;
            try {
                // Only the first response of an activity instance may fall back to the cache.
                // isFirstLoad is cleared before the recursive call, so a bad cached copy reaches
                // the else branch below on its second pass and cannot recurse again.
                if (isFirstLoad) {
                    isFirstLoad = false;
                    // Fall back to the cached response
                    String resp2 = "";
                    if (source.equals("unsplash")) {
                        // These keys match the ones cacheResponse writes for each source.
                        resp2 = prefsHelper.preferences.getString("KEY_ONLINE_UNSPLASH_DATA", "");
                    } else {
                        resp2 = prefsHelper.preferences.getString("KEY_ONLINE_PIXABAY_DATA", "");
                    }
                    if (resp2 != null && !resp2.isEmpty()) {
                        // 200 is passed so that parsing the cached copy never logs a rate-limit
                        // event of its own.
                        parsePhotos(resp2, 200);
                        AppUtils.logEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "LOAD_INITIAL_DATA");
                    } else {
                        setLoading(false);
                    }
                } else {
                    setLoading(false);
                }
            } catch (Exception e) {
                AppUtils.logError(e);
                AppUtils.dismissSafely(progressDialog);
            }
            // The tag strip is hidden after any unusable response, including one that is then
            // replaced by cached data.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    tagsLayout.setVisibility(View.GONE);
                }
            });
        }

        // Checked after every outcome, so a 0 in the header is logged even when the body was
        // usable.
        if (rateLimitRemaining == 0) {
            AppUtils.logEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "RATE_LIMIT_EXCEED");
        }
    }

    /**
     * Shows the dialog and, for a new term, resets paging to page 1, empties the shared list and
     * fetches; the dialog is then left for the loading and error paths to close. Repeating the
     * current term skips the fetch and closes the dialog after 2 seconds. Example: searching Sky
     * while query is Sky only flashes the dialog, while searching Sea clears the grid and requests
     * page 1 of Sea.
     */
    public final void startSearch(String word) {
        try {
            hideKeyboard();
            loadingProgress.setVisibility(View.GONE);
            progressDialog.show();
            if (query.equals(word)) {
                // Handler() binds to the calling thread's looper, so this path expects to be
                // called from the UI thread.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.dismissSafely(progressDialog);
                    }
                }, 2000);
            } else {
                query = word;
                isLastPage = false;
                currentPage = 1;
                totalPages = 200;
                // Clearing the list and the recycled views and notifying before the fetch keeps
                // the grid from showing items from the previous term.
                MainActivity.photoItems.clear();
                photosRecyclerView.getRecycledViewPool().clear();
                photosAdapter.notifyDataSetChanged();
                fetchPhotos(query);

            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Creates a two-column grid over MainActivity.photoItems, so the adapter shows whatever
     * parsePhotos adds and startSearch or onDestroy clear. It also installs the item click handler
     * and the scroll listener that drives paging.
     */
    public final void setupRecyclerView() {
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        photosRecyclerView = findViewById(R.id.onlinePhotosListRecyclerView);
        // Keeps up to 30 off-screen item views, which matches one page of results.
        photosRecyclerView.setItemViewCacheSize(30);
        photosRecyclerView.setDrawingCacheEnabled(true);
        photosRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        photosRecyclerView.setLayoutManager(layoutManager);
        photosAdapter = new PhotosAdapter(this, MainActivity.photoItems);
        photosRecyclerView.setAdapter(photosAdapter);

        photosAdapter.clickListener = new PhotoItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Guards against a tap that arrives after the list was cleared or while its slot
                // is null.
                if (MainActivity.photoItems != null && MainActivity.photoItems.size() > 0
                        && MainActivity.photoItems.get(position) != null) {
                    AppUtils.hideKeyboard(hostActivity);
                    hideKeyboard();

                    // Set before either branch, because both the download task and the credits
                    // dialog look up the item at selectedIndex.
                    selectedIndex = position;
                    if (view.getId() == R.id.categoryOnlineImageView) {
                        String imageUrl = MainActivity.photoItems.get(position).source;
                        // The item's source URL is what gets downloaded and, once the task
                        // completes, returned to the caller.
                        new DownloadImageTask().execute(imageUrl);
                    } else if (view.getId() == R.id.categoryOnlineAuthorButtonText) {
                        showCreditsDialog();
                    }
                    AppSession.countAction();
                }
            }
        };

        photosRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only downward scrolls can trigger a load.
                if (dy > 0) {
                    firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                    totalItemCount = layoutManager.getItemCount();
                    visibleItemCount = layoutManager.getChildCount();
                    // Triggers when the last item is on screen. Example: 30 items, with the first
                    // visible at 24 and 6 children, gives 24 + 6 = 30, which meets 30 and loads
                    // page 2.
                    if (!isLoadingMore && !isLastPage && (firstVisibleItem + visibleItemCount >= totalItemCount)) {
                        // Set before the page check and cleared by parsePhotos after a successful
                        // parse, which keeps a second request for the same page from starting.
                        isLoadingMore = true;
                        // Stops at totalPages; for example, with total_pages 3, scrolling past
                        // page 3 makes no request.
                        if (currentPage < totalPages) {
                            loadingProgress.setVisibility(View.VISIBLE);
                            currentPage = currentPage + 1;
                            fetchPhotos(query);

                            AppUtils.logEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "SCROLL");
                        }
                    }
                }
            }

        });
    }

    /**
     * Stores the raw response under a per-source key only while isFirstLoad is true and then
     * clears that flag, so at most one response per activity instance is written. parsePhotos
     * reads the same keys back when the first response is unusable.
     */
    public void cacheResponse(String resp) {
        try {
            if (isFirstLoad) {
                isFirstLoad = false;
                if (resp != null && !resp.isEmpty()) {
                    if (source.equals("unsplash")) {
                        prefsHelper.editor.putString("KEY_ONLINE_UNSPLASH_DATA", resp);
                    } else {
                        prefsHelper.editor.putString("KEY_ONLINE_PIXABAY_DATA", resp);
                    }
                    // commit writes synchronously on the calling thread, so the copy is on disk
                    // before parsing continues.
                    prefsHelper.editor.commit();
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Builds the credit dialog for the photo at selectedIndex. setCancelable(false) means back
     * presses and outside taps do not close it; the close icon's listener is given the dialog.
     */
    private void showCreditsDialog() {
        try {
            final Dialog dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_credit_insta);
            dialog.setCancelable(false);
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            TextView photoCredit = dialog.findViewById(R.id.credits_img_id);
            setupCreditText(photoCredit);

            AppCompatImageView closeDialog = dialog.findViewById(R.id.dialog_insta_close);
            closeDialog.setOnClickListener(new CreditDialogCloseListener(this, dialog));
            dialog.show();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Builds text of the form photo_by, author, on, provider, where the author and provider parts
     * are clickable spans. The item is read once, so the links keep pointing at the tapped photo
     * even if selectedIndex changes later.
     */
    public final void setupCreditText(TextView photoCredit) {
        photoCredit.setText(getString(R.string.photo_by));
        photoCredit.setTextSize(13);
        PhotoItem currentPhotoItem = MainActivity.photoItems.get(selectedIndex);

        // The item's author field is shown as the linked name, and its title serves as the user id
        // in the profile link.
        final String userName = currentPhotoItem.author;
        final String userId = currentPhotoItem.title;

        View.OnClickListener onLinkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String user_Url = "";
                // Spaces in the app name become underscores for the utm_source parameter; for
                // example, My App becomes My_App.
                String appName = getResources().getString(R.string.app_name).replace(" ", "_");
                // Unsplash profiles are addressed by @ and the user id; Pixabay profiles by name,
                // a hyphen and the id, so name and 123 give /users/name-123.
                if (source.equals("unsplash"))
                    user_Url = "https://unsplash.com/@" + userId + "?utm_source=" + appName + "&utm_medium=referral";
                else
                    user_Url = "https://pixabay.com/users/" + userName + "-" + userId;
                AppUtils.openUrl(hostActivity, user_Url);
                AppUtils.logEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "LINK_USER");
            }
        };
        SpannableString userString = new SpannableString(userName);
        // The span covers the whole name; with INCLUSIVE_EXCLUSIVE, text inserted at its start
        // joins the span and text at its end does not.
        userString.setSpan(new ListenerClickableSpan(onLinkClickListener), 0, userString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        final String providerName = source.equals("unsplash") ? getString(R.string.unsplash) : getString(R.string.pixabay);
        View.OnClickListener onPostLinkClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String post_Url = "";
                String appName = getResources().getString(R.string.app_name).replace(" ", "_");
                // Unsplash links to its home page with referral parameters, while Pixabay opens
                // the photo page stored in the item's subtitle.
                if (source.equals("unsplash"))
                    post_Url = "https://unsplash.com/?utm_source=" + appName + "&utm_medium=referral";
                else
                    post_Url = currentPhotoItem.subtitle;
                AppUtils.openUrl(hostActivity, post_Url);
                AppUtils.logEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "LINK_" + source);
            }
        };
        SpannableString postString = new SpannableString(providerName);
        postString.setSpan(new ListenerClickableSpan(onPostLinkClickListener), 0, postString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        photoCredit.append(userString);
        photoCredit.append(" on ");
        photoCredit.append(postString);

        // Clickable spans react to taps only under LinkMovementMethod, which is set here only when
        // it is missing and the view allows link clicks.
        MovementMethod m = photoCredit.getMovementMethod();
        if ((m == null || !(m instanceof LinkMovementMethod))) {
            if (photoCredit.getLinksClickable()) {
                photoCredit.setMovementMethod(LinkMovementMethod.getInstance());
            }
        }
    }

    /**
     * Adapts a View.OnClickListener to a ClickableSpan so that the credit links can use ordinary
     * listener code; the listener must not be null, since onClick calls it directly.
     */
    public static class ListenerClickableSpan extends ClickableSpan {
        public View.OnClickListener listener;

        public ListenerClickableSpan(View.OnClickListener listener) {
            this.listener = listener;
        }

        @Override
        public void onClick(View widget) {
            listener.onClick(widget);
        }
    }

    /**
     * Wires the views and listeners, reads the provider from the TYPE extra and starts the first
     * fetch with a random suggested tag. Any exception during setup shows an error toast and
     * closes the dialog; a missing TYPE extra leaves source null, so the first equals call throws
     * into that catch.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_onlinephotoslist);
        hostActivity = this;
        try {
            progressDialog = AppUtils.createProgressDialog(this);
            prefsHelper = PrefsHelper.getInstance(this);
            analytics = FirebaseAnalytics.getInstance(this);

            final Toolbar toolbar = findViewById(R.id.onlinePhotosToolbar);
            setSupportActionBar(toolbar);
            setTitle(getResources().getString(R.string.activity_wallpaper_header));
            toolbar.setNavigationOnClickListener(new NavigateBackListener(this));

            searchEditText = findViewById(R.id.onlinePhotosListSearchEditText);
            searchClearIcon = findViewById(R.id.onlinePhotosListSearchClearIcon);
            emptyLayout = findViewById(R.id.onlinePhotosListEmptyLayout);
            emptySearchImage = findViewById(R.id.onlinePhotosListEmptySearchImage);
            emptySearchHint = findViewById(R.id.onlinePhotosListEmptySearchHint);
            loadingProgress = findViewById(R.id.onlinePhotosListLoading);
            tagsLayout = findViewById(R.id.onlineTagsLayout);

            findViewById(R.id.onlinePhotosListSearchImageView).setOnClickListener(this);
            searchClearIcon.setOnClickListener(this);

            source = getIntent().getStringExtra("TYPE");

            if (!source.equals("unsplash"))
                searchEditText.setHint(getString(R.string.search_hint_pixabay));

            // Example: if a shuffle puts Sunset first, Sunset becomes the first query.
            List<String> smallList = Arrays.asList(suggestedTags);
            Collections.shuffle(smallList);
            query = smallList.get(0).trim();

            // The grid and its adapter are created before the first fetch, because responses add
            // to the list the grid shows.
            setupRecyclerView();
            fetchPhotos(query);

            tagsRecyclerView = findViewById(R.id.onlinePhotosListTagRecyclerView);
            // horizontal, not reversed
            LinearLayoutManager tagManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            tagsRecyclerView.setLayoutManager(tagManager);
            // One mutable copy is shared by the tag adapter and its click listener, so both see
            // the same positions.
            ArrayList<String> list = new ArrayList<>(Arrays.asList(allTags));
            tagsAdapter = new TagsAdapter(this, list);
            tagsRecyclerView.setAdapter(tagsAdapter);

            tagsAdapter.tagClickListener = new SuggestedTagClickListener(this, list);

            // Keyboard search actions and text changes are handled by listeners that receive this
            // activity.
            searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));

            searchEditText.addTextChangedListener(new SearchTextWatcher(this));

            AppUtils.logEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", source);

        } catch (Exception e) {
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Reads the search box and starts a search for any non-empty text; the event is logged even
     * when the text is empty. Turning focusable off and touch focus back on drops focus from the
     * box while still letting a later tap focus it.
     */
    public final void submitSearch() {
        try {
            hideKeyboard();
            isSearching = true;
            searchEditText.setFocusable(false);
            searchEditText.setFocusableInTouchMode(true);
            String word = searchEditText.getText().toString();
            AppUtils.logEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "SEARCH: " + word);
            if (!word.isEmpty()) {
                startSearch(word);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    public final void hideKeyboard() {
        AppUtils.hideKeyboard(this);
    }

    /**
     * Posts a LoadingStateRunnable to the UI thread, so it may be called from OkHttp callbacks.
     */
    public final void setLoading(boolean doLoad) {
        try {
            runOnUiThread(new LoadingStateRunnable(this, doLoad));
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Fetches the tapped photo off the UI thread before returning its URL to the caller; the
     * dialog is shown before the work starts and dismissed after it ends.
     */
    public class DownloadImageTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public void onPreExecute() {
            progressDialog.show();
        }

        @Override
        public Boolean doInBackground(String... params) {
            Boolean isDownloaded = false;
            Bitmap bitmap = null;
            try {
                // When the selected item has a non-empty pendingInfo URL, that URL is requested
                // first and its response stream is passed to AppUtils.readStream; an empty value
                // skips this request.
                String imageUrl = MainActivity.photoItems.get(selectedIndex).pendingInfo;
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    URL url = new URL(imageUrl);
                    HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                    connection.setDoInput(true);
                    connection.connect();
                    try {
                        InputStream input = connection.getInputStream();
                        InputStream newInput = new BufferedInputStream(input);
                        AppUtils.readStream(newInput);
                    } finally {
                        // The connection is disconnected even when reading the response throws.
                        connection.disconnect();
                    }
                }
                // params[0] is the item's source URL. get() blocks this background thread until
                // Glide finishes or the 60 second timeout fails; DATA keeps the fetched bytes in
                // Glide's disk cache for later loads of the same URL.
                String imageUrl2 = params[0];
                bitmap = Glide.with(OnlinePhotosListActivity.this)
                        .asBitmap()
                        .load(imageUrl2)
                        .timeout(60000)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .submit()
                        .get();
                // Any exception, including a Glide failure, leaves the result false.
                if (bitmap != null)
                    isDownloaded = true;
            } catch (Exception e) {
                AppUtils.logError(e);
            }
            return isDownloaded;
        }

        @Override
        public void onPostExecute(Boolean success) {
            try {
                // The item's source URL is returned with RESULT_OK and the activity finishes; the
                // success value is not read here.
                PhotoItem currentImage = MainActivity.photoItems.get(selectedIndex);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("ONLINE_IMAGE_URL", currentImage.source);
                setResult(Activity.RESULT_OK, returnIntent);
                finish();

                AppUtils.logEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "DOWNLOAD " + source);
            } catch (Exception e) {
                AppUtils.logError(e);
            }
            // Dismissed after finish as well, since the dialog was shown in onPreExecute.
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Relays an ONLINE_IMAGE_URL result from a child activity started with request code 989 to
     * this activity's caller and finishes; a null URL leaves this activity open. The dialog is
     * dismissed in every case.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 989) {
            try {
                String imageUrl = data.getStringExtra("ONLINE_IMAGE_URL");
                if (imageUrl != null) {
                    Intent returnIntent = new Intent();
                    returnIntent.putExtra("ONLINE_IMAGE_URL", imageUrl);
                    setResult(Activity.RESULT_OK, returnIntent);
                    finish();
                }
            } catch (Exception e) {
                AppUtils.logError(e);
                AppUtils.dismissSafely(progressDialog);
            }
        }
        AppUtils.dismissSafely(progressDialog);
    }

    /**
     * Finishes directly without calling super.
     */
    @Override
    public void onBackPressed() {
        try {
            finish();
        } catch (Exception e) {
            finish();
            AppUtils.logError(e);
        }
    }

    /**
     * Handles the search and clear icons; every tap first hides the keyboard and counts an action.
     */
    @Override
    public void onClick(View v) {
        AppUtils.hideKeyboard(this);
        AppSession.countAction();
        switch (v.getId()) {
            case R.id.onlinePhotosListSearchImageView:
                submitSearch();
                break;
            case R.id.onlinePhotosListSearchClearIcon:
                // Only the text is cleared here; the grid keeps its current results.
                searchEditText.setText("");
                AppUtils.logEvent(analytics, screenName, "EVENT", "ONLINE_PHOTO", "CLEAR_SEARCH");
        }
    }

    /**
     * Clears the static list shared with MainActivity so that the next visit starts empty, and
     * empties the recycled view pool.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (MainActivity.photoItems != null)
            MainActivity.photoItems.clear();
        if (tagsRecyclerView != null)
            tagsRecyclerView = null;
        if (photosRecyclerView != null)
            photosRecyclerView.getRecycledViewPool().clear();
    }
}
