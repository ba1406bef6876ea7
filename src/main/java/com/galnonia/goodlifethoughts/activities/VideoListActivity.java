/*
 * Lists videos described by a JSON array and opens a tapped video's URL in an app the user
 * chooses. onCreate uses MainActivity.videosJson when it is non-empty, passing it through
 * parseVideoJson and then showVideoList. Otherwise it asks RemoteJsonLoader for the file with a
 * VideosLoadCallback, or reports that there is no network. parseVideoJson appends one VideoItem
 * per array object to videoList, which showVideoList binds to the adapter. Two preference flags
 * keep the guide toasts showing only until a video has been tapped.
 */
package com.galnonia.goodlifethoughts.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.goodlifethoughts.R;

import app.listeners.VideoAdLoaderTask;
import app.listeners.VideoListBackClickListener;
import app.listeners.VideosLoadCallback;
import app.adapters.PhotoItemClickListener;
import app.adapters.VideoListAdapter;
import app.model.VideoItem;
import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.PrefsHelper;
import app.ads.RemoteJsonLoader;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**The videos list screen
 **/
public class VideoListActivity extends AppCompatActivity {

    // Integer Constants
    public static final int DEFAULT_ZERO_FLAG = 0;

    // Firebase analytics instance
    public FirebaseAnalytics analytics;

    //RecyclerView obj for video list
    public RecyclerView recyclerView = null;

    //Progress dialog
    public ProgressDialog progressDialog;

    //Adapter for videos list
    public VideoListAdapter videoAdapter = null;

    //Video items list
    public ArrayList<VideoItem> videoList = null;

    //Shared preferences
    public PrefsHelper prefs = null;

    //Flag to indicate whether user guide toast shown or not shown already
    public boolean tapGuideShown = false;

    //Flag to indicate whether like/share/watch toast shown or not shown already
    public boolean likeShareToastShown = false;

    //Flag to indicate the network availability
    public boolean hasNetwork = false;

    /**
     * Sent as the screen name in each VIDEO_WATCH event.
     */
    public String screenName = getClass().getSimpleName();
    /**
     * Created only when banner ads are enabled; otherwise it stays null.
     */
    public AdView adView;
    public FrameLayout adContainer;

    /**
     * Parses the JSON response of videos array
     */
    public final void parseVideoJson(String response) {

        // Expects a top-level array whose objects each carry the seven keys read below. getString
        // throws JSONException on a missing key, which stops the loop, and items added before that
        // stay in videoList.
        try {
            JSONArray array = new JSONArray(response);
            JSONObject videoObj;

            String name, title, thumbnail, uploadedOn, duration, url, subUrl;

            // videoList must already exist; onCreate creates it before either load path runs.
            for (int i = 0; i < array.length(); i++) {
                videoObj = array.getJSONObject(i);

                name = videoObj.getString("NAME");
                title = videoObj.getString("TITLE");
                thumbnail = videoObj.getString("THUMBNAIL");
                uploadedOn = videoObj.getString("UPLOADED_ON");
                duration = videoObj.getString("DURATION");
                url = videoObj.getString("URL");
                subUrl = videoObj.getString("SUB_URL");

                //Create video item per each JSON Object
                VideoItem videoItem = new VideoItem();

                videoItem.name = name;
                videoItem.title = title;
                videoItem.url = url;
                videoItem.thumbnail = thumbnail;
                videoItem.subUrl = subUrl;
                videoItem.uploadedOn = uploadedOn;
                videoItem.duration = duration;

                //Adds the new video item to list
                videoList.add(videoItem);
            }
            // The count is stored only for a non-empty list, so an empty array leaves
            // KEY_VIDEO_COUNT unchanged.
            if (videoList != null && videoList.size() > 0) {
                prefs.editor.putInt("KEY_VIDEO_COUNT", videoList.size());
                prefs.editor.commit();
            }
        } catch (JSONException e) {
            // onCreate still calls showVideoList afterwards, which shows whatever was parsed
            // before the error.
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
        }
    }

    //Show the video list once the JSON is loaded
    public void showVideoList() {
        try {
            // The result is discarded; the call throws when videoList is null, which sends control
            // to the catch before any adapter is made.
            videoList.size();
            videoAdapter = new VideoListAdapter(this, videoList);
            // set the adapter object to the Recyclerview
            recyclerView.setAdapter(videoAdapter);
            videoAdapter.clickListener = new PhotoItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    //Open the video app by click on list items
                    if(videoList.get(position) != null){
                        AppUtils.hideKeyboard(VideoListActivity.this);
                        String videoURL = videoList.get(position).url;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoURL));
                        Intent chooser = Intent.createChooser(intent, "Open With");
                        // The check is made on the inner ACTION_VIEW intent, so the error toast
                        // appears when no installed app can open the URL.
                        if (intent.resolveActivity(getPackageManager()) != null) {
                            startActivity(chooser);
                        } else {
                            AppUtils.showToast(VideoListActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG);
                        }
                        // Shown on each tap until the flag is set a few lines below, in both the
                        // field and the preference, so after the first tap it stops for good.
                        if (!likeShareToastShown) {
                            AppUtils.showToast(VideoListActivity.this, getString(R.string.video_watch_user_toast_msg), Toast.LENGTH_LONG);
                        }
                        if (!tapGuideShown) {
                            // Only the preference is written; tapGuideShown keeps its startup
                            // value for this instance.
                            prefs.editor.putBoolean("KEY_VIDEO_TAP_USER_GUIDE_TOAST", true);
                            prefs.editor.commit();
                        }
                        if (!likeShareToastShown) {
                            prefs.editor.putBoolean("KEY_VIDEO_LIKE_SHARE_WATCH_TOAST", true);
                            prefs.editor.commit();
                            likeShareToastShown = true;
                        }
                        String video_name = videoList.get(position).name;
                        // Logged on every tap of a non-null item, whether or not an app could open
                        // the URL, with the video name as the value.
                        AppUtils.logEvent(analytics,screenName,"EVENT","VIDEO_WATCH",video_name);
                    }else{
                        AppUtils.showToast(VideoListActivity.this, getString(R.string.error_msg), Toast.LENGTH_LONG);
                    }

                }
            };
            // Dismisses the dialog after 250 ms, whether or not the network was available.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    AppUtils.dismissSafely(progressDialog);
                }
            }, 250);
            if (hasNetwork) {
                // With network, a second task at 1500 ms dismisses again and shows the tap guide
                // if the preference was unset at startup and the list has items.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        AppUtils.dismissSafely(progressDialog);
                        if (!tapGuideShown) {
                            if (videoList.size() > 0) {
                                AppUtils.showToast(VideoListActivity.this, getString(R.string.video_tap_watch_toast_msg), Toast.LENGTH_LONG);
                            }
                        }
                    }
                }, 1500);
            }

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_video_list);

        // Created outside the try blocks so that every path below can dismiss it.
        progressDialog = AppUtils.createProgressDialog(this);

        try {

            if(AppSession.bannerEnabled){
                adContainer = findViewById(R.id.adView_video_list);
                adView = new AdView(this);
                // The loader task is queued on the container rather than run during onCreate.
                adContainer.post(new VideoAdLoaderTask(this));
            }
        }
        catch (Exception e) {
            AppUtils.logError(e);
        }

        // Must exist before parseVideoJson appends to it.
        videoList = new ArrayList<>();

        prefs = PrefsHelper.getInstance(this);
        tapGuideShown = prefs.preferences.getBoolean("KEY_VIDEO_TAP_USER_GUIDE_TOAST", false);

        likeShareToastShown = prefs.preferences.getBoolean("KEY_VIDEO_LIKE_SHARE_WATCH_TOAST", false);

        analytics = FirebaseAnalytics.getInstance(this);
        // Checked once; both the remote-load decision and the delayed tap-guide toast use this
        // value.
        hasNetwork = AppUtils.isNetworkAvailable(this);

        try {
            //Toolbar setup
            Toolbar toolbar = (Toolbar) findViewById(R.id.videolist_toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_videos_header));

            getDelegate().setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new VideoListBackClickListener(this));
            recyclerView = findViewById(R.id.recycler_video_list_view);
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

            // This second layout manager replaces the one set two lines above.
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
            layoutManager.setOrientation(RecyclerView.VERTICAL);
            recyclerView.setLayoutManager(layoutManager);


            // Held JSON is parsed and shown synchronously; otherwise the list depends on the
            // remote load.
            if (MainActivity.videosJson != null && !MainActivity.videosJson.isEmpty()) {

                parseVideoJson(MainActivity.videosJson);
                showVideoList();
            } else {
                if (hasNetwork) {
                    //Data load from remote
                    String url = "data/videos_info.json";

                    // The relative path is handed to RemoteJsonLoader; VideosLoadCallback receives
                    // the response.
                    RemoteJsonLoader.load(url, new VideosLoadCallback(this));
                } else {
                    // With no network nothing is loaded and the list stays empty.
                    AppUtils.showToast(this, getResources().getString(R.string.no_network_msg), Toast.LENGTH_LONG);
                    AppUtils.dismissSafely(progressDialog);
                }
            }

        } catch (Exception e) {
            AppUtils.showToast(this,getString(R.string.error_msg),Toast.LENGTH_LONG);

            AppUtils.dismissSafely(progressDialog);
        }

    }

    @Override
    public void onBackPressed() {
        try {
            // Without banner ads back closes the screen at once; with them, the press counts as an
            // action and the interstitial call gets true.
            if(!AppSession.bannerEnabled){
                finish();
            }
            else{
                AppSession.countAction();
                AppSession.showInterstitialThenFinish(this,true);
            }
        } catch (Exception exception) {
            // Any failure still closes the screen.
            finish();
            AppUtils.logError(exception);
        }
    }



}
