/*
 * Drives the app's home screen. onCreate reads stored state and network availability, starts ads
 * and a Remote Config fetch when online, and asks the quote repository for random records;
 * setupCategories then builds the category grid and calls setupViews, which wires the toolbar,
 * drawer, slider, today cards, articles strip, rate and reminder buttons. Notification taps arrive
 * as intent extras, at startup and through onNewIntent, and handleIntentExtras routes them to a
 * detail screen while recording handled ids in preferences so a replayed intent is ignored. State
 * is shared through static fields and AppSession: the config callback fills them, and the banner,
 * exit and back-press logic read them. Most steps catch and log their own exceptions, so one
 * failing section leaves the rest running.
 */
package com.galnonia.goodlifethoughts.activities;

import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.textview.MaterialTextView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.iid.FirebaseInstanceId;
import com.galnonia.goodlifethoughts.R;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.firestore.DocumentChange;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FirebaseFirestoreException;
import com.google.firebase.firestore.Query;
import com.google.firebase.firestore.QueryDocumentSnapshot;
import com.google.firebase.firestore.QuerySnapshot;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import app.listeners.ShareNoThanksListener;
import app.listeners.ShareCloseListener;
import app.listeners.MainDataLoadTask;
import app.listeners.MainStartupRunnable;
import app.listeners.RemoteDbCopyCallback;
import app.listeners.MainContentCallback;
import app.listeners.BannerLoadFailListener;
import app.listeners.BitmapLoadCallback;
import app.listeners.NewAppDialogCloseListener;
import app.listeners.NewAppInstallListener;
import app.listeners.FcmTopicSubscriber;
import app.listeners.MainActivityCallback;
import app.listeners.ShareFriendsListener;
import app.adapters.PhotoItemClickListener;
import app.adapters.QuoteItemClickListener;
import app.adapters.ArticleAdapter;
import app.adapters.CategoryAdapter;
import app.adapters.SliderAdapter;
import app.adapters.TrendingAppsAdapter;
import app.database.LimitedRandomQuery;
import app.database.QuoteRepository;
import app.database.UnreadQuoteQuery;
import app.database.callback.AsyncCallbackTask;
import app.model.Article;
import app.model.SavedQuote;
import app.model.LocalAlarm;
import app.model.PhotoItem;
import app.model.QuoteItem;
import app.model.QuoteImage;
import app.model.SavedStory;
import app.notify.NotificationHelper;
import app.ads.AppSession;
import app.ads.BannerLoadListener;
import app.ads.ThemeColors;
import app.ads.MediaHelper;
import app.ads.RemoteJsonLoader;
import app.ads.EncryptionSettings;
import app.ads.PrefsHelper;
import app.ads.AppUtils;
import app.dialogs.ExitDialogFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Executor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, QuoteItemClickListener, PhotoItemClickListener, SliderAdapter.ItemListener {

    /**
     * Single-item list read by reference when DetailQuoteImageActivity opens; both launches here
     * fill it first and pass only STORY_POS 0 in the intent.
     */
    public static ArrayList<Object> imageQuoteList;
    public Toolbar toolbar = null;
    public RecyclerView categoryRecycler = null;
    public CategoryAdapter categoryAdapter = null;
    public FirebaseAnalytics analytics;
    public PrefsHelper prefs = null;
    public Dialog dialog = null;
    public Dialog shareDialog = null;
    public Dialog updateDialog = null;
    public AppCompatImageView rateButton = null;
    public AppCompatImageView reminderIcon = null;
    public Intent nextIntent = null;
    public QuoteRepository dataLoader;
    public FrameLayout adContainer;
    public AdView adView;
    public ExitDialogFragment exitDialogFragment = null;
    public CardView todayQuoteCard = null;
    public MaterialTextView todayQuoteText = null;
    public AppCompatImageView todayQuoteImage = null;
    public AppCompatImageView todayPictureImage = null;
    /**
     * Quote shown on the today card; its description stays null until loadTodayStory fills it, and
     * while empty openTodayStory queries the database instead.
     */
    public QuoteItem todayStory = new QuoteItem();
    /**
     * Row limit passed to LimitedRandomQuery in onCreate.
     */
    public int articleCount = 5;
    /**
     * Read from KEY_APP_LAUNCH_COUNT; onCreate derives showRatePrompt from it.
     */
    public int launchCount;
    public boolean ratingDone;
    public boolean shareAppWithFriends;
    public boolean showSharePrompt;
    /**
     * Set when the exit dialog's banner sends the user to the store; handleBack then finishes on
     * the next back press instead of showing the exit dialog again.
     */
    public boolean appInstallRequested;
    /**
     * Set from Remote Config on a successful fetch; handleBack only offers the trending apps
     * dialog while it is true.
     */
    public boolean moreAppsAlertEnabled;
    /**
     * True during the three seconds after a back press that showed the exit toast; a second press
     * in that window finishes the activity.
     */
    public boolean exitToastShown;
    /**
     * Read in onCreate from the default shared preferences; when false, scheduleNotifications
     * still stores its default alarms, but every one is switched off.
     */
    public boolean notificationsEnabled = true;

    /**
     * Last document of the latest article snapshot, which is ordered by id descending, so it holds
     * the lowest id among the up to five fetched.
     */
    public static DocumentSnapshot lastArticleDoc;
    public static String shareText = "";
    public static String shareSubject = "";

    public static String appTitle = "";
    public static String appLabel = "";
    public static String defaultTextColor = "#ffffff";
    public static float sliderTextSize = 15.0F;
    public static boolean darkMode;
    /**
     * Values kept between screens: the picture quotes JSON, the detail
     * screen's styling choices and the videos JSON.
     */
    public static String quoteImagesJson;
    public static boolean savedAllCaps;
    public static int savedOpacityIndex = 5;
    public static String savedTextColor;
    public static String savedBackgroundSource;
    public static String savedBackgroundTag = "";
    public static String videosJson;

    /**
     * Filled and shuffled by parseStoreApps; handleBack shows the trending dialog only when it has
     * at least one entry.
     */
    public static ArrayList<SavedStory> trendingApps;

    public ArrayList<Object> storyList;
    public ArrayList<SavedQuote> categoryList;
    public static ArrayList<QuoteItem> todayQuoteList;
    /**
     * Computed in onCreate; while true, handleBack shows the rating dialog and setupViews does not
     * schedule MainStartupRunnable.
     */
    public static boolean showRatePrompt;
    /**
     * Network state sampled in onCreate; it gates ads, Remote Config, the rating and exit prompts
     * and the online startup checks in setupViews.
     */
    public static boolean isOnline;
    /**
     * Number of stored alarms switched on, counted only when scheduleNotifications finds existing
     * alarms; setupReminderIcon shows its icon while this is 2 or less.
     */
    public int notificationCount = 0;
    /**
     * Starts from KEY_AD_ENABLED, so loadAds in onCreate follows the previous launch's remote
     * setting; fetchRemoteConfig turns it on and calls loadAds when the fresh value enables
     * banners.
     */
    public boolean adEnabled;
    /**
     * Result of hasNotificationExtras; while true the startup timer in setupViews leaves the
     * progress dialog for handleIntentExtras' delayed runnable to dismiss.
     */
    public boolean hasNotificationIntent = false;
    /**
     * Copy of KEY_NOTIFICATION_REMINDER, which the reminder icon's tap sets; once set, the icon is
     * not shown again.
     */
    public boolean notificationReminderSet = false;

    public LinearLayout articlesLayout;

    public ProgressDialog progressDialog;
    /**
     * Static article cache shared between instances; loadArticles reuses it when non-empty, and
     * onDestroy sets it to null, so the next instance fetches again.
     */
    public static List articleList = new ArrayList<>();
    /**
     * Article handed to DetailArticleActivity; none of the intents here that open that screen
     * carry extras.
     */
    public static Article selectedArticle = null;
    public static ArrayList<PhotoItem> photoItems = new ArrayList<>();

    public boolean databaseReady = false;
    /**
     * The startup timer in setupViews raises this to 14 when MediaHelper.plainBackground is set.
     */
    public static int dotSize = 8;
    public static Bitmap bitmapCache1;
    public static Bitmap bitmapCache2;

    public ViewPager2 dashboardPager;
    public LinearLayout sliderDots;
    public SliderAdapter sliderAdapter;
    /**
     * Cached store-apps JSON; when empty, StoreAppsLoadTask requests it remotely instead of
     * parsing it.
     */
    public String storeJson = "";
    /**
     * Screen tag passed with every analytics event logged here.
     */
    public String className = getClass().getSimpleName();

    /**
     * Handler created with the activity that drives slider autoscroll; setupSlider clears its
     * callbacks before replacing it, and onPause and onResume post to whichever one is current.
     */
    public Handler handler = new Handler();
    /**
     * Autoscroll delay in milliseconds between slider pages.
     */
    public int sliderDelay = 9000;
    /**
     * Moves the slider forward one page; onPageSelected then reposts it, so scrolling repeats
     * every sliderDelay ms until onPause removes it.
     */
    public Runnable sliderRunnable = new Runnable() {
        @Override
        public void run() {
            dashboardPager.setCurrentItem(dashboardPager.getCurrentItem() + 1);
        }
    };
    /**
     * Shown by DatabaseLoadTask before the database copy; onDestroy cancels it if it is still
     * showing.
     */
    public Dialog loadingDialog = null;
    /**
     * Storage path of the exit banner image, taken from the EXIT_BANNER_INFO JSON by loadBanner
     * and showExitDialog.
     */
    public String bannerUrl = null;
    public String bannerPackage = null;

    /**
     * Retry path after a failed data load: it vibrates and checks the network again; when it is
     * available it dismisses activity.dialog and starts DatabaseLoadTask, otherwise it only shows
     * the no-network toast. The string is logged as the event value on the retry path, and
     * activity.dialog must be non-null there or the exception is logged.
     */
    public static void handleNoNetwork(MainActivity activity, String string) {

        try {

            AppUtils.vibrateLong(activity);
            if (AppUtils.isNetworkAvailable(activity)) {
                AppUtils.logEvent(activity.analytics, activity.className, "EVENT", "NO_NETWORK", string);
                activity.dialog.dismiss();
                activity.new DatabaseLoadTask().execute();
            } else {
                AppUtils.logEvent(activity.analytics, activity.className, "EVENT", "NO_NETWORK", "OK_NO_INTERNET");
                AppUtils.showToast(activity, activity.getResources().getString(R.string.no_quotes_data_network_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Reads bannerUrl from the EXIT_BANNER_INFO JSON in AppSession.defaultTitle and preloads that
     * Firebase Storage image into Glide's disk cache as original data, so showExitDialog can draw
     * it without waiting. Empty info does nothing; JSON without bannerUrl throws and is logged.
     */
    public static void loadBanner(MainActivity activity) {

        try {
            if (!AppSession.defaultTitle.isEmpty()) {
                activity.bannerUrl = new JSONObject(AppSession.defaultTitle).getString("bannerUrl");
                if (AppUtils.isContextAlive(activity)) {
                    // Preload the banner into Glide's cache
                    StorageReference listRef = FirebaseStorage.getInstance().getReference().child(activity.bannerUrl);
                    Glide.with(activity).load(listRef).diskCacheStrategy(DiskCacheStrategy.DATA).preload();
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * With an empty stored alarm list it builds and stores a default set of daily alarms from the
     * user's time and the notification frequency setting (default 2). With any stored alarms it
     * only counts the enabled ones into notificationCount, which setupReminderIcon reads
     * afterwards.
     */
    public final void scheduleNotifications() {

        try {
            ArrayList<LocalAlarm> alarms = prefs.getAlarms();
            // An empty list is treated as first run; a list with any alarm keeps the user's set
            // untouched.
            if (alarms != null && alarms.size() == 0) {
                NotificationHelper.init(this);

                // The stored time must be HH:mm with numeric parts; otherwise parsing throws and
                // no default alarm is created.
                String alarm_time = prefs.preferences.getString("KEY_NOTIFICATION_DATE_TIME", "08:00");
                String[] alarmTimes = alarm_time.split(":");
                int hour = Integer.parseInt(alarmTimes[0]);
                int minute = Integer.parseInt(alarmTimes[1]);

                // Second daily time: hours 1 to 9 move twelve hours later (08:30 gives 20:30), 10
                // to 16 become hour 20 (14:15 gives hour 20, minute 15), and 0 or 17 to 23 become
                // hour 8 (18:45 gives hour 8, minute 45); the minute is always kept.
                int h = 0;
                if (hour >= 1 && hour <= 9) {
                    h = hour + 12;
                } else if (hour >= 10 && hour <= 16) {
                    h = 20;
                } else {
                    h = 8;
                }

                String manual_time = AppUtils.padNumber(h) + ":" + AppUtils.padNumber(minute);

                boolean hasManual = false;
                boolean hasBoost = false;
                // Frequency 6 or more turns on 14:00 and 18:00 and also adds 12:00 and 16:00; 4 or
                // 5 turns on only 14:00 and 18:00; below 4, or with notifications disabled, at
                // most the two base alarms are on.
                if (notificationsEnabled) {
                    int notificationFrequency = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getInt(getString(R.string.key_notification_frequency), 2);
                    if (notificationFrequency >= 6) {
                        hasBoost = true;
                        hasManual = true;
                    } else if (notificationFrequency >= 4) {
                        hasManual = true;
                    }
                }

                // Every default alarm is stored even when off, so the next launch finds a
                // non-empty list and keeps it; only alarms that are on get a daily system alarm.
                scheduleNotification(100, notificationsEnabled, alarm_time, hour, minute);
                scheduleNotification(200, hasManual, "14:00", 14, 0);
                scheduleNotification(300, hasManual, "18:00", 18, 0);
                scheduleNotification(400, notificationsEnabled, manual_time, h, minute);
                if (hasBoost) {
                    scheduleNotification(200, hasBoost, "12:00", 12, 0);
                    scheduleNotification(200, hasBoost, "16:00", 16, 0);
                }
            } else {
                // Only alarms switched on count toward notificationCount; null entries are
                // skipped.
                for (LocalAlarm alarm : alarms) {
                    if (alarm != null && alarm.isAlarmOn) {
                        notificationCount++;
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Builds a LocalAlarm from the arguments, labels it with AppUtils.formatTime of the time
     * string, appends it through prefs.addAlarm and registers a daily alarm with
     * NotificationHelper only when it is on.
     */
    public void scheduleNotification(long id, boolean isAlarmOn, String alarm_time, int hour, int minute) {

        try {
            LocalAlarm alarm = new LocalAlarm();
            alarm.alarmId = id;
            alarm.isAlarmOn = isAlarmOn;
            alarm.alarmTime = alarm_time;
            alarm.hour = hour;
            alarm.minute = minute;
            alarm.label = AppUtils.formatTime(alarm_time);

            prefs.addAlarm(this, alarm);
            if (isAlarmOn) {
                NotificationHelper.scheduleDailyAlarm(this, hour, minute);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Decides whether the intent is an unhandled notification tap: it needs STORY_DESCRIPTION,
     * IMAGE_PATH or ARTICLE_ID, and its NOT_ID (0 when absent) must not appear in the '@'-joined
     * KEY_NOTIFICATION_RECEIVED_IDS list. With the list "12@40", NOT_ID 40 gives false and 41
     * gives true. An intent without extras clears the list.
     */
    public final boolean hasNotificationExtras() {

        try {
            boolean availableExtras = false;
            if (getIntent().getExtras() != null) {
                if (getIntent().hasExtra("STORY_DESCRIPTION") ||
                        getIntent().hasExtra("IMAGE_PATH") ||
                        getIntent().hasExtra("ARTICLE_ID")) {
                    availableExtras = true;
                }

                if (availableExtras) {
                    int notificationId = getIntent().hasExtra("NOT_ID") ? getIntent().getIntExtra("NOT_ID", 0) : 0;
                    String sNotId = String.valueOf(notificationId);

                    //Skip notifications that were already handled
                    String oldList = prefs.preferences.getString("KEY_NOTIFICATION_RECEIVED_IDS", "");
                    String[] oldListValues = oldList.split("@");
                    // Ids are compared as whole tokens, so NOT_ID 4 does not match a stored "40".
                    return !Arrays.asList(oldListValues).contains(sNotId);
                }
            } else {
                prefs.editor.putString("KEY_NOTIFICATION_RECEIVED_IDS", "");
                prefs.editor.commit();
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return false;
    }

    /**
     * Fetches and activates Firebase Remote Config no more than once an hour, with defaults from
     * XML, and on success copies ad switches, promo settings and background id lists into
     * AppSession, MediaHelper and preferences. The completion listener is scoped to this activity,
     * so it is removed if the activity stops first; a failed fetch leaves all earlier values in
     * place.
     */
    public void fetchRemoteConfig() {

        try {

            // Get Remote Config instance.
            FirebaseRemoteConfig mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

            // Minimum fetch interval of one hour.
            FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder()
                    .setMinimumFetchIntervalInSeconds(3600L)
                    .build();

            // Set Remote Config Settings.
            mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);

            // Set default Remote Config parameter values.
            mFirebaseRemoteConfig.setDefaultsAsync(R.xml.remote_config_defaults);
            mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(this, new OnCompleteListener<Boolean>() {

                @Override
                public void onComplete(Task<Boolean> task) {

                    if (task.isSuccessful()) {
                        boolean bannerEnabled = mFirebaseRemoteConfig.getBoolean("ADMOB_ENABLED");
                        boolean interstitialEnabled = mFirebaseRemoteConfig.getBoolean("INTERSTITIAL_ADS_ENABLED");
                        long nativePerc = mFirebaseRemoteConfig.getLong("NATIVE_ADS_PERCENTAGE");
                        long interstitialPerc = mFirebaseRemoteConfig.getLong("INTERSTITIAL_ADS_COUNT");
                        moreAppsAlertEnabled = mFirebaseRemoteConfig.getBoolean("MORE_APPS_ALERT_ENABLED");
                        long videoCount = mFirebaseRemoteConfig.getLong("VIDEO_COUNT");
                        String defaultAppTitle = mFirebaseRemoteConfig.getString("EXIT_BANNER_INFO");
                        boolean exitBannerVisible = mFirebaseRemoteConfig.getBoolean("IS_SHOW_EXIT_BANNER");
                        String publisherName = mFirebaseRemoteConfig.getString("PUBLISHER_NAME");
                        String picArray = mFirebaseRemoteConfig.getString("PIC_ARRAY_NEW");
                        String bookId = mFirebaseRemoteConfig.getString("INSTA_PAGE");
                        String pendingImageTimeLimit = mFirebaseRemoteConfig.getString("PENDING_IMAGE_NOT_TIME");
                        MediaHelper.unsplashEnabled = mFirebaseRemoteConfig.getBoolean("UNSPLASH");
                        MediaHelper.pixabayEnabled = mFirebaseRemoteConfig.getBoolean("PIXABAY");
                        String todayQuoteBgIds = mFirebaseRemoteConfig.getString("TODAY_QUOTE_BG_ID");
                        String todayImageQuoteBgIds = mFirebaseRemoteConfig.getString("TODAY_IMAGE_QUOTE_BG_ID");
                        String leaderboardBanner = mFirebaseRemoteConfig.getString("LEADERBOARD_BANNER");

                        // Publisher, INSTA_PAGE and picture-array values replace the current ones
                        // only when non-empty; an empty string keeps what was there.
                        AppSession.bannerEnabled = bannerEnabled;
                        AppSession.interstitialEnabled = interstitialEnabled;
                        AppSession.lastAdTime = nativePerc;
                        AppSession.actionThreshold = interstitialPerc;
                        if (!publisherName.isEmpty()) {
                            AppSession.appName = publisherName;
                        }
                        if (!bookId.isEmpty()) {
                            AppSession.bookFileName = bookId;
                        }
                        if (!picArray.isEmpty()) {
                            MediaHelper.picArray = picArray;
                        }
                        // The background id lists are stored, not applied, so they take effect the
                        // next time the today cards load their images.
                        prefs.editor.putString("KEY_TODAY_QUOTE_BG_ID", todayQuoteBgIds);
                        prefs.editor.commit();

                        prefs.editor.putString("KEY_TODAY_IMAGE_QUOTE_BG_ID", todayImageQuoteBgIds);
                        prefs.editor.commit();

                        try {
                            // adDisplayed only changes when the exit banner info is non-empty; an
                            // empty value keeps the earlier flag.
                            if (!defaultAppTitle.isEmpty()) {
                                AppSession.defaultTitle = defaultAppTitle;
                                AppSession.adDisplayed = exitBannerVisible;
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }

                        // An exit banner takes priority: its image is preloaded and the AppSession
                        // banner load is skipped for this fetch.
                        if (AppSession.adDisplayed) {
                            loadBanner(MainActivity.this);
                        } else if (bannerEnabled) {
                            MainActivity activity = MainActivity.this;
                            try {
                                AppSession.loadBanner(activity, new MainActivityCallback(activity));
                            } catch (Exception e) {
                                AppUtils.logError(e);
                            }
                        }

                        // With banners off, the view is destroyed and adContainer is set to null,
                        // so the promo fallback in loadAds finds no container.
                        if (!bannerEnabled) {
                            if (adView != null) {
                                adView.setVisibility(View.GONE);
                                adView.destroy();
                            }
                            if (adContainer != null) {
                                adContainer.removeAllViews();
                                adContainer = null;
                            }
                        }
                        // adEnabled came from the stored value, so if it was off, loadAds in
                        // onCreate showed nothing and the banner is loaded now.
                        if (bannerEnabled && !adEnabled) {
                            adEnabled = bannerEnabled;
                            loadAds();
                        }
                        // Stored for the next launch's onCreate, which reads it before calling
                        // loadAds.
                        prefs.editor.putBoolean("KEY_AD_ENABLED", bannerEnabled);
                        prefs.editor.commit();

                        updateVideoBadge(videoCount);

                        if (!pendingImageTimeLimit.isEmpty()) {
                            prefs.editor.putString("KEY_PENDING_IMAGE_NOT_TIME", pendingImageTimeLimit);
                            prefs.editor.commit();
                        }

                        // Leaderboard banner config
                        try {
                            // Expects JSON like
                            // {"enabled":true,"height":50,"apps":[{"package":...}]}; entries for
                            // this app's own package are dropped. promoApps is only replaced when
                            // apps is a non-empty array, and an entry without package throws,
                            // leaving promoApps unchanged.
                            if (!leaderboardBanner.isEmpty()) {
                                JSONObject lbJson = new JSONObject(leaderboardBanner);
                                if (lbJson.has("enabled") && lbJson.getBoolean("enabled")) {
                                    if (lbJson.has("height")) {
                                        AppSession.leaderboardHeightDp = lbJson.getInt("height");
                                    }
                                    if (lbJson.has("apps")) {
                                        JSONArray allApps = lbJson.getJSONArray("apps");
                                        if (allApps != null && allApps.length() > 0) {
                                            JSONArray filteredApps = new JSONArray();
                                            for (int i = 0; i < allApps.length(); i++) {
                                                JSONObject appObj = allApps.getJSONObject(i);
                                                String pkg = appObj.getString("package");
                                                try {
                                                    if (!"com.galnonia.goodlifethoughts".equals(pkg)) {
                                                        filteredApps.put(appObj);
                                                    }
                                                } catch (Exception ex) {
                                                    AppUtils.logError(ex);
                                                }
                                            }
                                            AppSession.promoApps = filteredApps;
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                    }

                }
            });

        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Fills todayStory from the STORY_* preferences, or, when no description is stored, from the
     * first unread quote that UnreadQuoteQuery passes to its callback, and shows the card either
     * way. The return value is todayStory as it stands when the method returns; in the query
     * branch the callback may replace the field afterwards.
     */
    public QuoteItem loadTodayStory() {

        try {
            String oldDescription = prefs.preferences.getString("STORY_DESCRIPTION", "");
            if (oldDescription == null || oldDescription.length() <= 0) {

                AsyncCallbackTask callbackTask = new AsyncCallbackTask() {
                    @Override
                    public void onResult(Object result) {
                        ArrayList<QuoteItem> results = (ArrayList<QuoteItem>) result;
                        // An empty result leaves todayStory as it was and the card hidden.
                        if (results.size() > 0) {
                            QuoteItem story = results.get(0);
                            todayStory = story;
                            showTodayStory();
                        }
                    }
                };

                UnreadQuoteQuery query = new UnreadQuoteQuery(dataLoader, callbackTask);
                dataLoader.database.read(query);
            } else {
                String sId = prefs.preferences.getString("STORY_ID", "");
                String strDescription = prefs.preferences.getString("STORY_DESCRIPTION", "");
                String strRead = prefs.preferences.getString("STORY_READ", "");
                String strFav = prefs.preferences.getString("STORY_FAVOURITE", "");
                String strAuthor = prefs.preferences.getString("STORY_AUTHOR", "");
                // STORY_ID must parse as an int; if it does not, the exception is logged before
                // any field is set and the card is not shown.
                int id = Integer.parseInt(sId);
                todayStory.id = id;
                todayStory.description = strDescription;
                todayStory.author = strAuthor;
                todayStory.read = strRead;
                todayStory.favourite = strFav;

                showTodayStory();
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return todayStory;
    }

    /**
     * The first case that applies wins: rating prompt; exit fragment when a banner ad is loaded;
     * the promo exit dialog, or an immediate finish once its store link was tapped; the trending
     * apps dialog; otherwise double-press-to-exit. Every case but the last needs isOnline.
     */
    public final void handleBack() {

        try {
            if (isOnline && showRatePrompt) {
                AppUtils.showRatingDialogIfDue(this, prefs, progressDialog, analytics);
            } else if (isOnline && AppSession.bannerLoaded && AppSession.bannerAd != null) {
                try {
                    exitDialogFragment = new ExitDialogFragment();
                    exitDialogFragment.show(getSupportFragmentManager(), "add_exit_dialog_fragment");

                } catch (Exception e) {
                    AppUtils.logError(e);
                    finish();
                }
            } else if (isOnline && AppSession.adDisplayed) {
                if (appInstallRequested) {
                    finish();
                } else {
                    showExitDialog();
                }
            } else if (isOnline && moreAppsAlertEnabled && trendingApps != null && trendingApps.size() > 0) {
                showTrendingDialog();
            } else {
                // Example: presses at 0 s and 2 s exit; presses at 0 s and 4 s show the toast
                // twice, because the flag was reset at 3 s.
                if (exitToastShown) {
                    finish();
                } else {
                    exitToastShown = true;
                    AppUtils.showToast(this, getResources().getString(R.string.exit_toast_msg), Toast.LENGTH_LONG);
                }

                // Supporting double back press again to exit
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        exitToastShown = false;
                    }
                }, 3000);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            finish();
        }
    }

    /**
     * Routes an unhandled notification tap: an image tap prepares DetailQuoteImageActivity, a text
     * tap forwards the STORY_* extras to DetailActivity, and an article tap looks the article up
     * in Firestore and opens DetailArticleActivity from that callback. A delayed runnable then
     * launches nextIntent, records NOT_ID, sets IS_NOTIFICATION_OPENED and dismisses the progress
     * dialog.
     */
    public void handleIntentExtras() {

        try {
            /* Check whether this activity was started by tapping a notification panel item */
            hasNotificationIntent = hasNotificationExtras();

            if (hasNotificationIntent) {

                String foundType = "";
                if (progressDialog != null) {
                    progressDialog.show();
                }

                if (getIntent().hasExtra("IMAGE_PATH")) {
                    // IMAGE_ID must be present and numeric; otherwise parsing throws, the catch
                    // dismisses the progress dialog and nothing opens.
                    String imgId = getIntent().getStringExtra("IMAGE_ID");
                    String imgAuthor = getIntent().getStringExtra("IMAGE_AUTHOR");
                    String imgAuthorUrl = getIntent().getStringExtra("IMAGE_AUTHOR_URL");
                    String imgPath = getIntent().getStringExtra("IMAGE_PATH");

                    imageQuoteList = new ArrayList<>();
                    QuoteImage infos = new QuoteImage();
                    infos.setId(Integer.parseInt(imgId));
                    infos.setP(imgPath);
                    infos.setA(imgAuthor);
                    infos.setAu(imgAuthorUrl);
                    infos.setFavourite("0");

                    imageQuoteList.add(infos);
                    nextIntent = new Intent(this, DetailQuoteImageActivity.class);
                    nextIntent.putExtra("STORY_POS", 0);

                    foundType = "IMAGE";
                    // A non-empty PENDING_INFO replaces IMAGE as the logged event value.
                    if (getIntent().hasExtra("PENDING_INFO")) {
                        String pendingInfo = getIntent().getStringExtra("PENDING_INFO");
                        if (pendingInfo != null && !pendingInfo.isEmpty()) {
                            foundType = pendingInfo;
                        }
                    }
                } else if (getIntent().hasExtra("STORY_DESCRIPTION")) {
                    foundType = "TEXT";

                    // STORY_POS goes forward as an int while STORY_ID stays a string.
                    int id = getIntent().getIntExtra("STORY_POS", 0);
                    String sId = getIntent().getStringExtra("STORY_ID");
                    String strDescription = getIntent().getStringExtra("STORY_DESCRIPTION");
                    String strRead = getIntent().getStringExtra("STORY_READ");
                    String strFav = getIntent().getStringExtra("STORY_FAVOURITE");

                    nextIntent = new Intent(this, DetailActivity.class);
                    nextIntent.putExtra("STORY_POS", id);
                    nextIntent.putExtra("STORY_DESCRIPTION", strDescription);
                    nextIntent.putExtra("STORY_ID", sId);
                    nextIntent.putExtra("STORY_READ", strRead);
                    nextIntent.putExtra("STORY_FAVOURITE", strFav);
                    nextIntent.putExtra("FROM", getString(R.string.NotificationTitle));
                } else if (getIntent().hasExtra("ARTICLE_ID")) {
                    String articleId = getIntent().getStringExtra("ARTICLE_ID");
                    if (articleId != null) {
                        int id = Integer.parseInt(articleId);

                        // nextIntent is a field and may still hold a launch from an earlier
                        // intent; clearing it stops the delayed runnable from reopening that
                        // screen.
                        nextIntent = null;
                        Task<QuerySnapshot> articleQuery = FirebaseFirestore.getInstance().collection("articles")
                                .whereEqualTo("id", id)
                                .get();

                        OnCompleteListener<QuerySnapshot> articleListener = new OnCompleteListener<QuerySnapshot>() {
                            @Override
                            public void onComplete(Task<QuerySnapshot> task) {
                                // Exactly one matching document opens the article; none or several
                                // show the error toast.
                                if (task.isSuccessful() && task.getResult().size() == 1) {
                                    for (QueryDocumentSnapshot document : task.getResult()) {
                                        selectedArticle = document.toObject(Article.class);
                                        Intent nextIntent = new Intent(MainActivity.this, DetailArticleActivity.class);
                                        MainActivity.this.startActivity(nextIntent);
                                        AppUtils.logEvent(analytics, className, "EVENT", "NOTIFICATION_TAP", "ARTICLE");
                                    }
                                } else {
                                    AppUtils.showToast(MainActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                                }
                            }
                        };
                        articleQuery.addOnCompleteListener(TaskExecutors.MAIN_THREAD, articleListener);
                    } else {
                        AppUtils.showToast(MainActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                    }
                }
                // Runs after 2.5 s for every tap kind, so NOT_ID is recorded even when the article
                // lookup fails. Example: an old list "12" and id 40 become "12@40".
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (nextIntent != null) {
                            MainActivity.this.startActivity(nextIntent);
                        }
                        int notificationId = getIntent().hasExtra("NOT_ID") ? getIntent().getIntExtra("NOT_ID", 0) : 0;
                        String notId = String.valueOf(notificationId);
                        PrefsHelper sharedInstance = prefs;
                        if (notId != null && !notId.isEmpty() && sharedInstance != null) {
                            String oldList = sharedInstance.preferences.getString("KEY_NOTIFICATION_RECEIVED_IDS", "");
                            String newList = "";
                            if (!oldList.isEmpty()) {
                                newList = oldList + "@" + notId;
                            } else {
                                newList = notId;
                            }
                            //Save to preference
                            sharedInstance.editor.putString("KEY_NOTIFICATION_RECEIVED_IDS", newList);
                            sharedInstance.editor.commit();
                        }
                        //Save
                        prefs.editor.putBoolean("IS_NOTIFICATION_OPENED", true);
                        prefs.editor.commit();
                        AppUtils.dismissSafely(progressDialog);
                    }
                }, 2500);

                // Logged at once, before the delayed launch; an article tap with an id leaves
                // foundType empty and logs from the query callback instead.
                if (!foundType.isEmpty()) {
                    AppUtils.logEvent(analytics, className, "EVENT", "NOTIFICATION_TAP", foundType);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Wires the dashboard in order: the toolbar becomes the support action bar before setupDrawer
     * needs it, and scheduleNotifications runs before setupReminderIcon so notificationCount is
     * ready. The token subscription and the delayed update, notification-cancel and new-app checks
     * only run when isOnline; an exception from the unguarded steps dismisses the progress dialog
     * and shows the error toast.
     */
    public void setupViews() {

        try {
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            setupDrawer();

            setupSlider();
            setupTodayQuoteCard();
            handleIntentExtras();

            // After AppUtils.defaultLimit ms, which onCreate sets to 1500 when online, the startup
            // progress dialog is dismissed unless a notification tap owns it.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {

                    if (!hasNotificationIntent) {
                        AppUtils.dismissSafely(progressDialog);
                    }
                    if (MediaHelper.plainBackground) {
                        dotSize = 14;
                    }
                }
            }, AppUtils.defaultLimit);

            if (isOnline) {

                //Check Token
                try {
                    // The instance id result goes to FcmTopicSubscriber on the main thread.
                    Task<InstanceIdResult> tokenTask = FirebaseInstanceId.getInstance().getInstanceId();
                    FcmTopicSubscriber subscriber = new FcmTopicSubscriber(this);
                    tokenTask.addOnCompleteListener(TaskExecutors.MAIN_THREAD, subscriber);
                } catch (Exception e) {
                    AppUtils.logError(e);
                }

                //Check App Update
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // "1.0" in NEW_VERSION_NAME means no update is pending. The value is
                            // reset before comparing, so the dialog is offered at most once per
                            // stored value. Versions are compared part by part, so "2.9" against
                            // "2.10" shows the dialog. A part that is not a number throws and is
                            // logged.
                            String newVersionName = prefs.preferences.getString("NEW_VERSION_NAME", "1.0");
                            if (newVersionName != null && !newVersionName.equals("1.0")) {
                                String oldVersionName = prefs.preferences.getString("VERSION_NAME", "1.0");
                                prefs.editor.putString("NEW_VERSION_NAME", "1.0");
                                prefs.editor.commit();

                                if (AppUtils.compareVersions(oldVersionName, newVersionName) < 0) {
                                    showUpdateDialog();
                                }
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }

                        // Cancel notification
                        try {
                            // Reads the notificationId extra (default 0), a different key from the
                            // NOT_ID read by hasNotificationExtras.
                            int notificationId = getIntent().getIntExtra("notificationId", 0);
                            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                            manager.cancel(notificationId);
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }

                        //Check if new App was requested
                        try {
                            // NEW_APP is cleared before parsing, so the dialog is offered at most
                            // once per stored value, even when parsing then fails.
                            String isNewApp = prefs.preferences.getString("NEW_APP", "");
                            if (isNewApp != null && !isNewApp.isEmpty()) {
                                prefs.editor.putString("NEW_APP", "");
                                prefs.editor.commit();

                                // Expects five '@@'-separated fields: title, description, package
                                // name, storage image path and rating; fewer fields throw and no
                                // dialog appears.
                                String[] newAppValues = isNewApp.split("@@");

                                String title = newAppValues[0];
                                String description = newAppValues[1];
                                String packageName = newAppValues[2];
                                String imageUrl = newAppValues[3];
                                String rating = newAppValues[4];

                                String newDescription = "";

                                if (description != null) {
                                    // Turns the four spellings of an HTML line break into newlines
                                    // for the description text.
                                    newDescription = description.replaceAll("(<br />)", "\n").replaceAll("(<br/>)", "\n").replaceAll("(<br>)", "\n").replaceAll("(<br >)", "\n");
                                }
                                final Dialog dialog = new Dialog(MainActivity.this);
                                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                dialog.setContentView(R.layout.dialog_newapp);
                                dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
                                dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

                                AppCompatImageView imageView = dialog.findViewById(R.id.newapp_banner);

                                TextView txtDialogTitle = dialog.findViewById(R.id.dialog_newapp_title);

                                TextView txtDialogDes = dialog.findViewById(R.id.dialog_newapp_desc);

                                TextView txtRating = dialog.findViewById(R.id.newapp_rating);

                                Button haveAlookBtn = dialog.findViewById(R.id.dialog_newapp_havealook);

                                ImageView dialogClose = dialog.findViewById(R.id.dialog_newapp_close);

                                // Image bytes are capped at 1 MiB; a larger or missing image goes
                                // to BannerLoadFailListener instead of BitmapLoadCallback.
                                final long ONE_MEGABYTE = 1024 * 1024;
                                Task<byte[]> bytesTask = FirebaseStorage.getInstance().getReference().child(imageUrl).getBytes(ONE_MEGABYTE);
                                BitmapLoadCallback loadCallback = new BitmapLoadCallback(MainActivity.this, imageView);
                                Executor executor = TaskExecutors.MAIN_THREAD;
                                bytesTask.addOnSuccessListener(executor, loadCallback);
                                bytesTask.addOnFailureListener(executor, new BannerLoadFailListener(MainActivity.this, imageView));

                                txtDialogTitle.setText(title);
                                txtDialogDes.setText(newDescription);
                                if (!rating.isEmpty()) {
                                    txtRating.setText(rating);

                                }

                                dialogClose.setOnClickListener(new NewAppDialogCloseListener(MainActivity.this, dialog));

                                haveAlookBtn.setOnClickListener(new NewAppInstallListener(MainActivity.this, packageName, dialog));

                                // Not cancelable, so only the close and install listeners end the
                                // dialog.
                                dialog.setCancelable(false);
                                dialog.show();
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }
                    }
                }, 1000);
            }

            setupPictureQuote();
            loadArticles();

            setupRateButton();

            try {
                if (isOnline && !showRatePrompt) {
                    // MainStartupRunnable runs 7 s after setup, only when online and no rating
                    // prompt is due.
                    new Handler().postDelayed(new MainStartupRunnable(this), 7000);
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }

            try {
                scheduleNotifications();
            } catch (Exception e) {
                AppUtils.logError(e);
            }

            setupReminderIcon();

        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }

    }

    /**
     * Parses a JSON array into trendingApps, storing each entry in SavedStory as id = NAME, title
     * = DESCRIPTION, read = package name, author = icon path and description = rating. This app's
     * own entry is left out, the list is shuffled, and each non-empty icon path, the own entry's
     * included, is preloaded into Glide's disk cache. A missing key stops parsing, leaving the
     * entries read so far unshuffled and no icons preloaded.
     */
    public void parseStoreApps(String storeJson) {
        JSONObject jsonObject;
        JSONArray m_jArry;
        ArrayList<String> imageList = new ArrayList<>();
        try {
            trendingApps = new ArrayList<>();
            m_jArry = new JSONArray(storeJson);
            for (int i = 0; i < m_jArry.length(); i++) {
                jsonObject = m_jArry.getJSONObject(i);
                String appId = jsonObject.getString("NAME");
                String appTitle = jsonObject.getString("DESCRIPTION");
                String appPackage = jsonObject.getString("PACKAGE_NAME");
                String appIcon = jsonObject.getString("ICON_NAME");
                String appRating = jsonObject.getString("RATING");
                SavedStory app = new SavedStory();
                app.id = appId;
                app.title = appTitle;
                app.read = appPackage;
                app.author = appIcon;
                app.description = appRating;

                boolean currentPackage = false;
                try {
                    currentPackage = appPackage.equals("com.galnonia.goodlifethoughts");
                } catch (Exception e) {
                }
                if (!currentPackage) {
                    trendingApps.add(app);
                }

                if (!appIcon.isEmpty()) {
                    imageList.add(appIcon);
                }
            }

            if (trendingApps != null && trendingApps.size() > 0) {
                Collections.shuffle(trendingApps);
            }

            //Cache all images in imageList
            Context myContext = getApplication().getApplicationContext();
            if (AppUtils.isContextAlive(myContext)) {
                for (String imagePath : imageList) {
                    try {
                        StorageReference listRef = FirebaseStorage.getInstance().getReference().child(imagePath);
                        Glide.with(MainActivity.this)
                                .load(listRef)
                                .diskCacheStrategy(DiskCacheStrategy.DATA)
                                .preload();
                    } catch (Exception e) {
                        AppUtils.logError(e);
                    }
                }
            }
        } catch (JSONException e) {
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Opens DetailActivity for todayStory when it has a description; otherwise runs
     * UnreadQuoteQuery and opens the first result from its callback. The progress dialog shown for
     * the query is dismissed after 500 ms whether or not the result has arrived.
     */
    public void openTodayStory() {

        try {
            if (todayQuoteList != null) {
                todayQuoteList = new ArrayList<>();
            }

            if (todayStory != null && todayStory.description != null && !todayStory.description.isEmpty()) {
                int id = todayStory.id;
                String sId = "" + id;
                String description = todayStory.description;
                String sRead = todayStory.read;
                String sFav = todayStory.favourite;

                Intent nextIntent = new Intent(MainActivity.this, DetailActivity.class);
                nextIntent.putExtra("STORY_POS", 0);
                nextIntent.putExtra("STORY_DESCRIPTION", description);
                nextIntent.putExtra("STORY_ID", sId);
                nextIntent.putExtra("STORY_READ", sRead);
                nextIntent.putExtra("STORY_FAVOURITE", sFav);
                MainActivity.this.startActivity(nextIntent);

            } else {
                progressDialog.show();

                AsyncCallbackTask callbackTask = new AsyncCallbackTask() {
                    @Override
                    public void onResult(Object result) {
                        ArrayList<QuoteItem> results = (ArrayList<QuoteItem>) result;
                        if (results.size() > 0) {
                            QuoteItem story = results.get(0);
                            Intent nextIntent = new Intent(MainActivity.this, DetailActivity.class);
                            nextIntent.putExtra("STORY_POS", 0);
                            nextIntent.putExtra("STORY_DESCRIPTION", String.valueOf(story.description));
                            nextIntent.putExtra("STORY_ID", String.valueOf(story.id));
                            nextIntent.putExtra("STORY_READ", String.valueOf(story.read));
                            nextIntent.putExtra("STORY_FAVOURITE", String.valueOf(story.favourite));
                            MainActivity.this.startActivity(nextIntent);
                        }
                    }
                };

                UnreadQuoteQuery query = new UnreadQuoteQuery(dataLoader, callbackTask);
                dataLoader.database.read(query);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        AppUtils.dismissSafely(MainActivity.this.progressDialog);
                    }
                }, 500);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Binds articleList to a new horizontal adapter on each call, sending taps to
     * onItemClick(View, int); a null or empty list, or any failure, hides the articles section.
     */
    public void showArticles() {

        try {
            if (articleList != null && articleList.size() > 0) {
                RecyclerView rv = (RecyclerView) findViewById(R.id.dashboard_artciles_recycler_view);
                rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
                ArticleAdapter articleAdapter = new ArticleAdapter(MainActivity.this, articleList);
                articleAdapter.clickListener = this;
                rv.setAdapter(articleAdapter);
                articlesLayout.setVisibility(View.VISIBLE);
            } else {
                articlesLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            articlesLayout.setVisibility(View.GONE);
            AppUtils.logError(e);
        }
    }


    /**
     * Builds the slider from storyList. Pending autoscroll is removed from the old handler before
     * replacing it; otherwise onPause, which uses the new handler, could not remove it. It then
     * sets the adapter, adds one dot per item and registers a page callback that lights the
     * current dot and restarts the timer.
     */
    public void setupSlider() {

        try {

            //Create dynamic dots
            int size = storyList.size();
            handler.removeCallbacks(sliderRunnable);
            handler = new Handler();
            sliderDots = (LinearLayout) findViewById(R.id.SliderDots);
            // Clipping is turned off so neighbouring pages can draw outside the pager's padding.
            dashboardPager.setClipToPadding(false);
            dashboardPager.setClipChildren(false);

            sliderAdapter = new SliderAdapter(this, storyList, dashboardPager, this);
            dashboardPager.setAdapter(sliderAdapter);
            addSliderDots();

            dashboardPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
                @Override
                public void onPageSelected(int i) {
                    // The dot index wraps at the dot count: with 5 dots, page 7 lights dot 2.
                    int currentPosition = i % sliderDots.getChildCount();
                    int itemCount = sliderDots.getChildCount();
                    for (int j = 0; j < itemCount; j++) {
                        ImageView imageView = (ImageView) sliderDots.getChildAt(j);
                        imageView.setImageDrawable(getApplicationContext().getDrawable(j == currentPosition ? R.drawable.active_dot : R.drawable.non_active_dot));
                    }
                    // Any page change, from a swipe or from autoscroll, restarts the wait at a
                    // full sliderDelay.
                    handler.removeCallbacks(sliderRunnable);
                    handler.postDelayed(sliderRunnable, sliderDelay);
                }
            });

        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Connects the drawer to the toolbar through ActionBarDrawerToggle, replaces the home
     * indicator with the drawer menu icon and sends item taps to onNavigationItemSelected. toolbar
     * must already be the support action bar, or getSupportActionBar returns null and the catch
     * dismisses the progress dialog.
     */
    public final void setupDrawer() {
        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(MainActivity.this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
            // Register the toggle as a drawer listener
            drawer.addDrawerListener(toggle);
            toggle.syncState();

            //Initialize the drawer toggle
            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_drawer_menu);

            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            navigationView.setNavigationItemSelectedListener(this);
            // A null tint list keeps the menu icons in their own colours.
            navigationView.setItemIconTintList(null);
        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Shuffles the shared theme colour array, appends the nine fixed category tiles to
     * categoryList, shows them in a three-column grid with taps going to onItemClick(View, int,
     * Object), then calls setupViews, so the rest of the dashboard is wired only after the grid.
     */
    public void setupCategories() {

        try {
            int[] themeColor = ThemeColors.themeColorIds;

            Random rnd = new Random();
            // Fisher–Yates shuffle done in place on ThemeColors.themeColorIds itself, so every reader of
            // that static array sees the new order.
            for (int i = themeColor.length - 1; i > 0; i--) {
                int index = rnd.nextInt(i + 1);
                int a = themeColor[index];
                themeColor[index] = themeColor[i];
                themeColor[i] = a;
            }

            // The three arrays are parallel: index i gives one tile's icon, label and type id, and
            // the loop reads exactly nine entries from each.
            int[] drawableList = {R.drawable.ic_quotes,
                    R.drawable.ic_latest,
                    R.drawable.ic_articles,
                    R.drawable.nav_top100,
                    R.drawable.ic_proverbs,
                    R.drawable.ic_favorite,
                    R.drawable.ic_latest,
                    R.drawable.ic_random,
                    R.drawable.ic_fav_picture};

            String[] typeNameList = {"Text\nQuotes", "Popular\nQuotes", "Articles", "Top\nQuotes", "Proverbs", "Favourites", "Latest\nQuotes", "Random\nQuotes", "Favourite\npicture\nQuotes"};
            int[] typeIdList = {111, 222, 333, 444, 555, 666, 777, 888, 999};

            for (int i = 0; i < 9; i++) {
                // SavedQuote is reused as a tile: text holds the label, count the type id that the
                // tile handler switches on, and timestamp the icon drawable id.
                SavedQuote category = new SavedQuote();
                category.text = typeNameList[i];
                category.count = typeIdList[i];
                category.timestamp = drawableList[i];

                categoryList.add(category);
            }

            categoryRecycler = (RecyclerView) findViewById(R.id.dashboard_category_recycler_view);
            categoryRecycler.setLayoutManager(new GridLayoutManager(this, 3));
            categoryAdapter = new CategoryAdapter(MainActivity.this, categoryList);
            categoryAdapter.clickListener = this;
            categoryRecycler.setAdapter(categoryAdapter);
            categoryRecycler.setNestedScrollingEnabled(false);

            setupViews();
        } catch (Exception e) {
            e.printStackTrace();
            AppUtils.logError(e);
        }
    }

    /**
     * Sets up the today's picture card: a tap rebuilds a one-item imageQuoteList from the IMAGE_*
     * preferences and opens DetailQuoteImageActivity. The card is only made visible, and its
     * background loaded, when IMAGE_PATH is stored.
     */
    public final void setupPictureQuote() {

        try {
            todayPictureImage = (AppCompatImageView) findViewById(R.id.item_picture_msg_layout);
            todayPictureImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateShort(MainActivity.this);
                    String sId = prefs.preferences.getString("IMAGE_ID", "");
                    String imgAuthor = prefs.preferences.getString("IMAGE_AUTHOR", "");
                    String imgAuthorUrl = prefs.preferences.getString("IMAGE_AUTHOR_URL", "");
                    String imgPath = prefs.preferences.getString("IMAGE_PATH", "");

                    imageQuoteList = new ArrayList<>();
                    QuoteImage infos = new QuoteImage();
                    infos.setId(Integer.parseInt(sId));
                    infos.setP(imgPath);
                    infos.setA(imgAuthor);
                    infos.setAu(imgAuthorUrl);
                    infos.setFavourite("0");

                    imageQuoteList.add(infos);
                    Intent nextIntent = new Intent(MainActivity.this, DetailQuoteImageActivity.class);
                    nextIntent.putExtra("STORY_POS", 0);
                    MainActivity.this.startActivity(nextIntent);

                    AppSession.countAction();
                    AppUtils.logEvent(analytics, className, "EVENT", "CATEGORY_NAME", "TODAYS_PIC_QUOTE");
                }
            });

            String imagePath = prefs.preferences.getString("IMAGE_PATH", "");
            if (imagePath != null && imagePath.length() > 0) {
                todayPictureImage.setVisibility(View.VISIBLE);
                loadTodayImageQuote();
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Shows todayStory on the card when it has text, cut to 200 characters plus "...": a
     * 250-character quote shows its first 200 characters and the dots, while one of 200 or fewer
     * shows whole. Without text, the card's visibility is left as it was.
     */
    public final void showTodayStory() {

        try {
            if (todayStory != null && todayStory.description != null && !todayStory.description.isEmpty()) {
                //Show today's quote
                String shareDescription = todayStory.description;
                String trimmedDescription = shareDescription.length() > 200 ? shareDescription.substring(0, 200) + "..." : shareDescription;
                todayQuoteText.setText(trimmedDescription);
                loadTodayQuoteBackground();
                todayQuoteCard.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logError(e);
        }
    }

    /**
     * Puts "New" on the videos drawer item when the remote VIDEO_COUNT is above the stored
     * KEY_VIDEO_COUNT, otherwise clears it: 12 against a stored 10 shows New. The stored count is
     * not changed here.
     */
    public final void updateVideoBadge(long videoCount) {

        try {
            String message = "";
            int oldVideoCount = prefs.preferences.getInt("KEY_VIDEO_COUNT", 0);
            if (videoCount > oldVideoCount) {
                message = "New";
            }
            NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
            if (navigationView != null) {
                TextView appBar = ((TextView) navigationView.getMenu().findItem(R.id.nav_videos).getActionView());
                if (appBar != null) {
                    appBar.setText(message);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }


    }

    /**
     * Adds one dot per item counted by sliderAdapter.getItemCount(). All dots start inactive until a page is
     * selected.
     */
    public final void addSliderDots() {
        int slideCount = sliderAdapter.getItemCount();
        ImageView[] dots = new ImageView[slideCount];
        LinearLayout.LayoutParams imageLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins are in pixels: 8 on the left and the right of each dot.
        imageLayoutParams.setMargins(8, 0, 8, 0);
        imageLayoutParams.gravity = Gravity.CENTER;

        for (int i = 0; i < slideCount; i++) {
            dots[i] = new ImageView(getApplicationContext());
            dots[i].setImageDrawable(getApplicationContext().getDrawable(R.drawable.non_active_dot));
            dots[i].setLayoutParams(imageLayoutParams);
            sliderDots.addView(dots[i]);
        }
    }

    /**
     * Shows trendingApps in a full-width dialog. Tapping an app opens its store page by the
     * package name in SavedStory.read; Exit finishes the activity; Cancel only closes the dialog.
     * Showing the dialog and each choice are logged as TRENDING_APP events.
     */
    public final void showTrendingDialog() {

        try {
            final Dialog trendingDialog = new Dialog(MainActivity.this);
            View inflatedPreview = this.getLayoutInflater().inflate(R.layout.dialog_trending_apps_dialog, null);
            Button exitButton = inflatedPreview.findViewById(R.id.exit_button);
            Button cancelButton = inflatedPreview.findViewById(R.id.cancel_button);

            RecyclerView rv = (RecyclerView) inflatedPreview.findViewById(R.id.trending_recycler_view);
            rv.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
            TrendingAppsAdapter appsAdapter = new TrendingAppsAdapter(MainActivity.this, trendingApps);
            rv.setAdapter(appsAdapter);
            appsAdapter.clickListener = new PhotoItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                    trendingDialog.dismiss();
                    if (trendingApps != null && trendingApps.size() > 0 && trendingApps.get(position) != null) {
                        SavedStory app = trendingApps.get(position);
                        AppUtils.openAppInStore(MainActivity.this, app.read);

                        // The logged name is the package's last dot segment: "a.b.quotes" logs
                        // "quotes".
                        String[] dotParts = app.read.split("\\.");
                        String appName = dotParts[dotParts.length - 1];
                        AppUtils.logEvent(analytics, className, "EVENT", "TRENDING_APP", appName);
                        AppUtils.vibrateShort(MainActivity.this);
                    }
                }
            };

            trendingDialog.setContentView(inflatedPreview);

            // The window's current attributes are copied and then widened, so the dialog spans the
            // screen width and wraps its height.
            WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
            layoutParams.copyFrom(trendingDialog.getWindow().getAttributes());
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
            trendingDialog.getWindow().setAttributes(layoutParams);

            trendingDialog.show();

            exitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppUtils.vibrateShort(MainActivity.this);
                    AppUtils.logEvent(analytics, className, "EVENT", "TRENDING_APP", "EXIT");
                    trendingDialog.dismiss();
                    finish();
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateShort(MainActivity.this);
                    AppUtils.logEvent(analytics, className, "EVENT", "TRENDING_APP", "CANCEL");
                    trendingDialog.dismiss();
                }
            });
            AppUtils.logEvent(analytics, className, "EVENT", "TRENDING_APP", "VISIBLE");
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }


    /**
     * Picks a random id from the comma list under KEY_TODAY_IMAGE_QUOTE_BG_ID, builds
     * todayimagequotebg/<id>.jpg through AppUtils.imageUrl and loads it into the picture card,
     * showing the bundled drawable while loading and on error.
     */
    public final void loadTodayImageQuote() {
        try {
            String savedBgIds = prefs.preferences.getString("KEY_TODAY_IMAGE_QUOTE_BG_ID", "");
            if (savedBgIds != null && !savedBgIds.isEmpty()) {
                List<String> bgIdList = Arrays.asList(savedBgIds.split(",", -1));
                Collections.shuffle(bgIdList);
                String bgId = bgIdList.size() > 0 ? bgIdList.get(0).trim() : "";
                if (bgId != null && !bgId.isEmpty() && todayQuoteImage != null) {
                    bgId += ".jpg";
                    bgId = AppUtils.imageUrl("todayimagequotebg/" + bgId);
                    Glide.with(this).load(bgId).placeholder(R.drawable.todaypicquotebg).error(R.drawable.todaypicquotebg).diskCacheStrategy(DiskCacheStrategy.ALL).into(todayPictureImage);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }

    }


    /**
     * Same random pick for the today quote card: ids come from KEY_TODAY_QUOTE_BG_ID, which
     * fetchRemoteConfig stores, and the chosen todayquotebg/<id>.jpg is cached on disk in all
     * forms.
     */
    public final void loadTodayQuoteBackground() {

        try {

            String savedBgIds = prefs.preferences.getString("KEY_TODAY_QUOTE_BG_ID", "");
            if (savedBgIds != null && !savedBgIds.isEmpty()) {
                // The limit -1 keeps empty entries: "3, 7," splits into "3", " 7" and "", so a
                // pick of " 7" loads 7.jpg after trimming, and a pick of the empty entry loads
                // nothing.
                List<String> bgIdList = Arrays.asList(savedBgIds.split(",", -1));
                //Shuffle
                Collections.shuffle(bgIdList);

                String bgId = bgIdList.size() > 0 ? bgIdList.get(0).trim() : "";
                if (bgId != null && !bgId.isEmpty() && todayQuoteImage != null) {
                    bgId += ".jpg";
                    bgId = AppUtils.imageUrl("todayquotebg/" + bgId);
                    Glide.with(this).load(bgId).placeholder(R.drawable.todayquotebg).error(R.drawable.todayquotebg).diskCacheStrategy(DiskCacheStrategy.ALL).into(todayQuoteImage);
                }
            }

        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Reads stored state and network availability, starts ads and the Remote Config fetch only
     * when online, works out the rate and share prompts, opens the quote repository and requests
     * up to articleCount random records, with MainDataLoadTask receiving the result. The dashboard
     * views are wired by setupCategories and setupViews, not here.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        try {

            //Dialog/Progress
            progressDialog = AppUtils.createProgressDialog(this);

            //Initialize / Check network connection
            isOnline = AppUtils.isNetworkAvailable(this);

            //Shared Preferences
            prefs = PrefsHelper.getInstance(getApplicationContext());
            // Read before loadAds below, which only builds a banner when this stored flag is on.
            adEnabled = prefs.preferences.getBoolean("KEY_AD_ENABLED", false);

            if (isOnline) {
                // Also the delay after which setupViews dismisses the startup progress dialog.
                AppUtils.defaultLimit = 1500;
                loadAds();
                fetchRemoteConfig();
            }

            launchCount = prefs.preferences.getInt("KEY_APP_LAUNCH_COUNT", 0);
            ratingDone = prefs.preferences.getBoolean("KEY_APP_RATING", false);
            shareAppWithFriends = prefs.preferences.getBoolean("KEY_SHARE_APP_WITH_FRIENDS", false);

            notificationsEnabled = PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext())
                    .getBoolean(getResources().getString(R.string.key_notification_enable), true);

            // Rating prompt on every third launch after the first while not yet rated: launches 3,
            // 6 and 9 qualify; 4 and 5 do not.
            showRatePrompt = launchCount > 1 && launchCount % 3 == 0 && !ratingDone;
            // After rating, the share prompt takes over until the app has been shared with
            // friends.
            showSharePrompt = ratingDone && !shareAppWithFriends;

            AppSession.pendingCount = prefs.preferences.getInt("KEY_DOWNLOAD_COUNT", 0);
            notificationReminderSet = prefs.preferences.getBoolean("KEY_NOTIFICATION_REMINDER", false);

            prefs.refresh();

            dataLoader = new QuoteRepository(getApplicationContext());

            // Read again in onResume, so a change made on another screen applies on return.
            EncryptionSettings.useDecryption = prefs.preferences.getBoolean("USE_DECRYPTION", false);

            analytics = FirebaseAnalytics.getInstance(this);
            categoryList = new ArrayList<>();

            articlesLayout = (LinearLayout) findViewById(R.id.dashboard_articles_layout);
            dashboardPager = (ViewPager2) findViewById(R.id.dashboard_viewPager);

            storyList = new ArrayList<>();

            databaseReady = prefs.preferences.getBoolean("KEY_IS_DB_READY", false);


            QuoteRepository quoteDataLoader = dataLoader;
            int maxArticleCount = articleCount;
            MainDataLoadTask articleCallback = new MainDataLoadTask(MainActivity.this);
            LimitedRandomQuery dbQuery = new LimitedRandomQuery(quoteDataLoader, maxArticleCount, articleCallback);
            quoteDataLoader.database.read(dbQuery);

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    /**
     * Finds the card views before loadTodayStory, because showTodayStory writes into them; a tap
     * then opens the story, counts an action and logs TODAYS_QUOTE.
     */
    public final void setupTodayQuoteCard() {

        try {
            todayQuoteCard = (CardView) findViewById(R.id.dashboardTodayQuoteCardLayout);
            todayQuoteText = (MaterialTextView) findViewById(R.id.dashboardTodayQuoteText);
            todayQuoteImage = (AppCompatImageView) findViewById(R.id.dashboardTodayQuoteSquareImage);

            loadTodayStory();

            todayQuoteCard.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppUtils.vibrateShort(MainActivity.this);
                    openTodayStory();
                    AppSession.countAction();
                    AppUtils.logEvent(analytics, className, "EVENT", "CATEGORY_NAME", "TODAYS_QUOTE");
                }
            });
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logError(e);
        }

    }

    /**
     * Runs MediaHelper.copyDatabase off the UI thread, after the loading dialog has been
     * shown. Completion goes through RemoteDbCopyCallback. The Boolean result is always false.
     */
    public class DatabaseLoadTask extends AsyncTask<String, Void, Boolean> {

        @Override
        public Boolean doInBackground(String... values) {
            try {
                MediaHelper.copyDatabase(getApplicationContext(), "db", new RemoteDbCopyCallback(MainActivity.this));
            } catch (Exception e) {
                AppUtils.logError(e);
            }
            return false;
        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before doInBackground, so the loading dialog is up before the
            // copy starts.
            loadingDialog = AppUtils.showLoadingDialog(MainActivity.this, loadingDialog, true, "");
        }

        @Override
        public void onPostExecute(Boolean values) {
        }

        @Override
        public void onProgressUpdate(Void... values) {
        }
    }

    /**
     * Background step that fills trendingApps: it parses storeJson when it is already loaded,
     * otherwise requests data/store_apps.json through RemoteJsonLoader with MainContentCallback
     * handling the reply. The Boolean result is always false, and the pre and post hooks do
     * nothing.
     */
    public class StoreAppsLoadTask extends AsyncTask<String, String, Boolean> {

        @Override
        public Boolean doInBackground(String... values) {

            Boolean success = false;

            if (storeJson != null && !storeJson.isEmpty()) {
                parseStoreApps(storeJson);
            } else {
                RemoteJsonLoader.load("data/store_apps.json", new MainContentCallback(MainActivity.this));
            }

            return success;
        }

        @Override
        public void onPostExecute(Boolean values) {
        }

        @Override
        public void onPreExecute() {
        }
    }


    /**
     * Releases what the screen holds: ad views, the repository, any open dialogs, Glide's memory
     * caches, and the interstitial and banner held in AppSession. It also clears the static share
     * strings and sets articleList to null, so the next instance fetches articles again.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }
        if (dataLoader != null) {
            dataLoader.close();
            dataLoader = null;
        }
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer = null;
        }
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.cancel();
        }
        if (updateDialog != null && updateDialog.isShowing()) {
            updateDialog.cancel();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.cancel();
        }

        try {
            // Clear Glide's memory caches
            Glide.get(this).clearMemory();
            new MediaHelper.GlideCacheCleaner(Glide.get(this)).start();
        } catch (Exception e) {
            AppUtils.logError(e);
        }

        try {
            if (AppSession.interstitialAd != null) { //Destroy it
                AppSession.interstitialAd = null;
            }
            AdView bannerAd = AppSession.bannerAd;
            if (bannerAd != null) { //Destroy it
                bannerAd.destroy();
                AppSession.bannerAd = null;
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        shareText = null;
        shareSubject = null;
        articleList = null;
    }

    /**
     * Re-reads settings that other screens can change (plain background, decryption), resumes the
     * banner and restarts slider autoscroll, which onPause stops.
     */
    @Override
    public void onResume() {
        super.onResume();

        MediaHelper.plainBackground = PreferenceManager.getDefaultSharedPreferences(getApplicationContext())
                .getBoolean(getResources().getString(R.string.key_Plain_BG), false);

        if (adView != null) {
            adView.resume();
        }
        if (categoryRecycler != null) {
            categoryRecycler.invalidate();
        }
        if (sliderRunnable != null) {
            handler.postDelayed(sliderRunnable, sliderDelay);
        }
        EncryptionSettings.useDecryption = prefs.preferences.getBoolean("USE_DECRYPTION", false);
    }

    /**
     * Handles a category tile by the type id set in setupCategories: 111, 444, 555 and 666 open
     * TextQuotesListActivity, 444 and 555 with fixed category ids and the others with an empty
     * one; 222, 777, 888 and 999 open PictureQuotesListActivity with a category name; 333 opens
     * ArticlesListActivity. An unknown id opens nothing and logs the tile's own text.
     */
    @Override
    public void onItemClick(View view, int position, Object object) {

        try {
            AppUtils.vibrateShort(MainActivity.this);
            // The progress dialog is shown and dismissed within this call, once startActivity has
            // been requested.
            progressDialog.show();
            AppSession.countAction();
            SavedQuote selectedMessage = (SavedQuote) object;
            String button_text = selectedMessage.text;
            int type_id_load = selectedMessage.count;
            if (type_id_load == 111) {
                button_text = "Text Quotes";
                Intent nextIntent = new Intent(MainActivity.this, TextQuotesListActivity.class);
                String mainCategoryName = "Good life thoughts";
                String mainCategoryId = "";
                nextIntent.putExtra("MAIN_CATEGORY_NAME", mainCategoryName);
                nextIntent.putExtra("MAIN_CATEGORY_ID", mainCategoryId);
                startActivity(nextIntent);
            } else if (type_id_load == 222) {
                button_text = "Popular Quotes";
                Intent nextIntent = new Intent(MainActivity.this, PictureQuotesListActivity.class);
                String mainCategoryName = "Popular Quotes";
                nextIntent.putExtra("MAIN_CATEGORY_NAME", mainCategoryName);
                startActivity(nextIntent);
            } else if (type_id_load == 333) {
                button_text = "ARTICLES";
                Intent nextIntent = new Intent(MainActivity.this, ArticlesListActivity.class);
                startActivity(nextIntent);
            } else if (type_id_load == 444) {
                button_text = "Top Quotes";
                Intent nextIntent = new Intent(MainActivity.this, TextQuotesListActivity.class);
                String mainCategoryName = "Top Quotes";
                String mainCategoryId = "1198";
                nextIntent.putExtra("MAIN_CATEGORY_NAME", mainCategoryName);
                nextIntent.putExtra("MAIN_CATEGORY_ID", mainCategoryId);
                startActivity(nextIntent);
            } else if (type_id_load == 555) {
                button_text = "Proverbs";
                Intent nextIntent = new Intent(MainActivity.this, TextQuotesListActivity.class);
                String mainCategoryName = "Proverbs";
                String mainCategoryId = "1199";
                nextIntent.putExtra("MAIN_CATEGORY_NAME", mainCategoryName);
                nextIntent.putExtra("MAIN_CATEGORY_ID", mainCategoryId);
                startActivity(nextIntent);
            } else if (type_id_load == 666) {
                button_text = "Favourites";
                Intent nextIntent = new Intent(MainActivity.this, TextQuotesListActivity.class);
                String mainCategoryName = "Favourites";
                String mainCategoryId = "";
                nextIntent.putExtra("MAIN_CATEGORY_NAME", mainCategoryName);
                nextIntent.putExtra("MAIN_CATEGORY_ID", mainCategoryId);
                startActivity(nextIntent);
            } else if (type_id_load == 777) {
                button_text = "Latest Quotes";
                Intent nextIntent = new Intent(MainActivity.this, PictureQuotesListActivity.class);
                String mainCategoryName = "Latest Quotes";
                nextIntent.putExtra("MAIN_CATEGORY_NAME", mainCategoryName);
                startActivity(nextIntent);
            } else if (type_id_load == 888) {
                button_text = "Random Quotes";
                Intent nextIntent = new Intent(MainActivity.this, PictureQuotesListActivity.class);
                String mainCategoryName = "Random Quotes";
                nextIntent.putExtra("MAIN_CATEGORY_NAME", mainCategoryName);
                startActivity(nextIntent);
            } else if (type_id_load == 999) {
                button_text = "Favourite Picture";
                Intent nextIntent = new Intent(MainActivity.this, PictureQuotesListActivity.class);
                String mainCategoryName = "Favourites";
                nextIntent.putExtra("MAIN_CATEGORY_NAME", mainCategoryName);
                startActivity(nextIntent);
            }

            if (!button_text.isEmpty()) {
                AppUtils.logEvent(analytics, className, "EVENT", "HEADER_ICONS", button_text);
            }

            AppUtils.dismissSafely(progressDialog);
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logError(e);
        }
    }

    /**
     * Shows cached articles when there are any; otherwise listens to the five highest-id documents
     * in the Firestore articles collection. The listener is scoped to this activity, so it is
     * removed when the activity stops, and each snapshot rebuilds articleList and the strip.
     * FETCH_ONLINE is logged whenever the cache was empty, even if attaching the listener failed.
     */
    public void loadArticles() {

        if (articleList != null && articleList.size() > 0) {
            showArticles();
            return;
        }
        try {

            FirebaseFirestore.getInstance().collection("articles").orderBy("id", Query.Direction.DESCENDING).limit(5L).addSnapshotListener(this, new EventListener<QuerySnapshot>() {
                @Override
                public void onEvent(QuerySnapshot value, FirebaseFirestoreException error) {

                    QuerySnapshot msgSnapshots = value;
                    // A null snapshot changes nothing; an empty one keeps the old list but still
                    // redraws the strip.
                    if (msgSnapshots != null) {
                        try {

                            if (!msgSnapshots.isEmpty()) {
                                List<DocumentSnapshot> dList = msgSnapshots.getDocuments();

                                //Keep the last document
                                lastArticleDoc = dList.get(msgSnapshots.size() - 1);

                                if (articleList == null) {
                                    articleList = new ArrayList<>();
                                }

                                // Each snapshot holds the whole result, so the list is refilled.
                                articleList.clear();
                                for (DocumentSnapshot change : dList) {
                                    Article info = change.toObject(Article.class);
                                    articleList.add(info);
                                }

                            }
                            showArticles();
                        } catch (Exception e) {
                            showArticles();
                            AppUtils.logError(e);
                            AppUtils.dismissSafely(progressDialog);
                        }
                    }

                }
            });
        } catch (Exception e) {
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logError(e);
        }
        AppUtils.logEvent(analytics, className, "EVENT", "ARTICLE", "FETCH_ONLINE");
    }

    /**
     * With banners enabled, creates an AdView, posts showBanner to the adView_main container, and
     * loads an interstitial. If the banner fails and Remote Config supplied promo apps, the
     * container is cleared, resized to the leaderboard height, pinned to the parent's bottom and
     * given a promo banner instead.
     */
    public void loadAds() {

        try {

            if (adEnabled) {
                adView = new AdView(this);
                adContainer = (FrameLayout) findViewById(R.id.adView_main);
                adContainer.post(new Runnable() {
                    @Override
                    public void run() {
                        AppSession.showBanner(MainActivity.this, adContainer, adView, new BannerLoadListener() {
                            @Override
                            public void onLoadStateChanged(boolean loaded) {
                                if (!loaded && AppSession.promoApps != null) {
                                    MainActivity act = MainActivity.this;
                                    FrameLayout container = act.adContainer;
                                    if (container != null) {
                                        try {
                                            container.removeAllViews();
                                            ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT, AppSession.leaderboardHeightPx(act));
                                            lp.bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID;
                                            container.setLayoutParams(lp);
                                            AppSession.showPromoBanner(act, container, act.analytics);
                                        } catch (Exception e) {
                                            AppUtils.logError(e);
                                        }
                                    }
                                }
                            }
                        });
                    }
                });
                AppSession.loadInterstitial(MainActivity.this);
            }

        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Opens the tapped article from the strip: position indexes articleList, the article goes into
     * the static selectedArticle, and the detail intent has no extras. A position outside the list
     * throws, and the catch shows the error toast.
     */
    @Override
    public void onItemClick(View view, int position) {

        try {
            AppUtils.vibrateShort(MainActivity.this);
            AppSession.countAction();

            if (articleList != null && articleList.size() > 0 && articleList.get(position) != null) {
                selectedArticle = (Article) articleList.get(position);
                if (selectedArticle != null) {
                    Intent nextIntent = new Intent(this, DetailArticleActivity.class);
                    startActivity(nextIntent);

                    if (articleList.get(position) != null) {
                        Article articleDetail = (Article) articleList.get(position);
                        AppUtils.logEvent(analytics, className, "EVENT", "DETAIL_ARTICLE", "" + articleDetail.id);

                    }
                }

            }
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.logError(e);
        }
    }

    public void dashboardShowAllArticlesTap(View view) {
        AppUtils.vibrateLong(this);
        Intent nextIntent = new Intent(MainActivity.this, ArticlesListActivity.class);
        startActivity(nextIntent);
        AppUtils.logEvent(analytics, className, "EVENT", "CATEGORY_NAME", "VIEW_ALL_ARTICLES");
        AppSession.countAction();
    }

    /**
     * Shows a non-cancelable update dialog: its button opens this app's store page and closes the
     * dialog a second later, and the close icon dismisses it at once. The icon slides up 35 px
     * over one second after a 600 ms delay.
     */
    public final void showUpdateDialog() {
        try {
            updateDialog = new Dialog(MainActivity.this);
            updateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            updateDialog.setCancelable(false);
            updateDialog.setContentView(R.layout.dialog_app_update);
            updateDialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            updateDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);
            ImageView close_button = updateDialog.findViewById(R.id.app_update_close);
            AppCompatImageView updateIcon = updateDialog.findViewById(R.id.app_update_icon);

            Button rateBtn = updateDialog.findViewById(R.id.app_update_button);

            rateBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateLong(MainActivity.this);
                    AppUtils.openAppInStore(MainActivity.this, getPackageName());
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            updateDialog.dismiss();
                        }
                    }, 1000);

                    AppUtils.logEvent(analytics, className, "EVENT", "UPDATE_APP", "TRUE");
                }
            });

            close_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateLong(MainActivity.this);
                    updateDialog.dismiss();
                    AppUtils.logEvent(analytics, className, "EVENT", "UPDATE_APP", "CLOSE");
                }
            });

            updateDialog.show();

            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(updateIcon, "translationY", -35);
            mAnimator.setDuration(1000);
            mAnimator.setStartDelay(600);
            mAnimator.start();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Builds the exit dialog from EXIT_BANNER_INFO, which must contain bannerUrl and package or it
     * throws and the catch finishes the activity. Tapping the banner opens that package in the
     * store and sets appInstallRequested, so the next back press exits directly; No closes the
     * dialog, Yes finishes.
     */
    public void showExitDialog() {
        try {
            if (!AppSession.defaultTitle.isEmpty()) {
                JSONObject json = new JSONObject(AppSession.defaultTitle);
                bannerUrl = json.getString("bannerUrl");
                bannerPackage = json.getString("package");
            }
            final Dialog dialog = new Dialog(MainActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_exit);
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            ImageView imageView = dialog.findViewById(R.id.exit_dialog_ImageView);
            if (bannerUrl != null) {
                StorageReference listRef = FirebaseStorage.getInstance().getReference().child(bannerUrl);
                Glide.with(this).load(listRef).placeholder(R.drawable.app_update_banner).into(imageView);

                imageView.setVisibility(View.VISIBLE);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.vibrateShort(MainActivity.this);
                        dialog.dismiss();
                        appInstallRequested = true;
                        AppUtils.openAppInStore(MainActivity.this, bannerPackage);
                        AppUtils.logEvent(analytics, className, "EVENT", "EXIT_BANNER_APP", "NEW_APP_INSTALL");
                    }
                });
            }

            Button noBtn = dialog.findViewById(R.id.exit_dialog_button_no);
            Button yesBtn = dialog.findViewById(R.id.exit_dialog_button_yes);

            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AppUtils.vibrateShort(MainActivity.this);
                    dialog.dismiss();
                    AppUtils.logEvent(analytics, className, "EVENT", "EXIT_BANNER_APP", "EXIT_NO");
                }
            });

            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    AppUtils.vibrateShort(MainActivity.this);
                    dialog.dismiss();
                    finish();
                    AppUtils.logEvent(analytics, className, "EVENT", "EXIT_BANNER_APP", "EXIT_YES");
                }
            });

            dialog.show();
            AppUtils.logEvent(analytics, className, "EVENT", "EXIT_BANNER_APP", "SHOW");
        } catch (Exception e) {
            AppUtils.logError(e);
            finish();
        }
    }

    /**
     * Wires the reminder icon to open NotificationListActivity and set KEY_NOTIFICATION_REMINDER.
     * The icon is shown, with a bounce three seconds later, only while it has never been tapped
     * and at most two alarms are on, so notificationCount must already be set by
     * scheduleNotifications.
     */
    public void setupReminderIcon() {
        try {
            reminderIcon = (AppCompatImageView) findViewById(R.id.homeReminderIcon);
            if (reminderIcon != null) {
                reminderIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppUtils.vibrateLong(MainActivity.this);
                        Intent intent = new Intent(MainActivity.this, NotificationListActivity.class);
                        startActivity(intent);
                        if (prefs != null) {
                            prefs.editor.putBoolean("KEY_NOTIFICATION_REMINDER", true);
                            prefs.editor.commit();
                        }

                        AppUtils.logEvent(analytics, className, "EVENT", "NAVIGATION_DRAWER", "REMINDER_ICON");
                        AppSession.countAction();
                    }
                });

                if (!notificationReminderSet && notificationCount <= 2) {
                    reminderIcon.setVisibility(View.VISIBLE);
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (reminderIcon != null) {
                                YoYo.with(Techniques.BounceIn)
                                        .duration(1500)
                                        .repeat(3)
                                        .playOn(reminderIcon);
                            }
                        }
                    }, 3000);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * The button's tag records which drawable it stands for, and the tap handler branches on it:
     * rate_icon opens the rating dialog, ic_share_app builds the share dialog. It is shown only
     * when online and either not yet rated or due to share; since showSharePrompt already requires
     * ratingDone, the share icon appears exactly when showSharePrompt is true.
     */
    public void setupRateButton() {
        try {
            rateButton = (AppCompatImageView) findViewById(R.id.button_rate_id);
            if (rateButton != null) {
                rateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        AppUtils.vibrateShort(MainActivity.this);
                        int imageTagId = (int) rateButton.getTag();
                        if (imageTagId == R.drawable.rate_icon) {
                            AppUtils.showRatingDialog(MainActivity.this, prefs, progressDialog, analytics);
                        } else if (imageTagId == R.drawable.ic_share_app) {
                            MainActivity activity = MainActivity.this;
                            try {
                                activity.shareDialog = new Dialog(activity);
                                activity.shareDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                activity.shareDialog.setCancelable(false);
                                activity.shareDialog.setContentView(R.layout.dialog_share_app_friends);
                                activity.shareDialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
                                activity.shareDialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

                                ImageView close_button = activity.shareDialog.findViewById(R.id.share_friends_close);
                                AppCompatImageView shareIcon = activity.shareDialog.findViewById(R.id.share_friends_icon);

                                Button shareAppFriendsBtn = activity.shareDialog.findViewById(R.id.share_button_id);

                                Button shareAppNoThanksBtn = activity.shareDialog.findViewById(R.id.share_no_thanks_id);

                                shareAppFriendsBtn.setOnClickListener(new ShareFriendsListener(activity));

                                shareAppNoThanksBtn.setOnClickListener(new ShareNoThanksListener(activity));

                                close_button.setOnClickListener(new ShareCloseListener(activity));

                                activity.shareDialog.show();


                                ObjectAnimator mAnimator = ObjectAnimator.ofFloat(shareIcon, "translationY", -35);
                                mAnimator.setDuration(1000);
                                mAnimator.setStartDelay(600);
                                mAnimator.start();
                            } catch (Exception e) {
                                AppUtils.logError(e);
                            }
                            AppUtils.logEvent(analytics, className, "EVENT", "SHARE_APP_TAP", "TAP");
                        }
                        AppSession.countAction();
                    }
                });

                if (!ratingDone || showSharePrompt) {
                    if (isOnline) {

                        if (ratingDone && showSharePrompt) {
                            rateButton.setImageResource(R.drawable.ic_share_app);
                            rateButton.setTag(R.drawable.ic_share_app);
                        } else {
                            // The layout's own image stays; only the tag marks the button as the
                            // rate action.
                            rateButton.setTag(R.drawable.rate_icon);
                        }

                        rateButton.setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (rateButton != null) {
                                    YoYo.with(Techniques.Tada)
                                            .duration(1500)
                                            .repeat(5)
                                            .playOn(rateButton);
                                }
                            }
                        }, 7500);
                    }
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * When drawer.isDrawerOpen(Gravity.START) is true, drawer.closeDrawer(Gravity.START) runs instead of handleBack.
     */
    @Override
    public void onBackPressed() {
        // Any exception here still finishes the activity.
        try {
            DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
            if (drawer != null && drawer.isDrawerOpen(Gravity.START)) {
                drawer.closeDrawer(Gravity.START);
            } else {
                handleBack();
            }
        } catch (Exception e) {
            AppUtils.logError(e);
            finish();
        }
    }

    /**
     * Drawer items open their screens, then the drawer closes.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        try {
            int id = item.getItemId();
            if (id == R.id.nav_videos) {
                startActivity(new Intent(this, VideoListActivity.class));
            } else if (id == R.id.nav_settings) {
                startActivity(new Intent(this, SettingsActivity.class));
            } else if (id == R.id.nav_about) {
                startActivity(new Intent(this, AboutActivity.class));
            } else if (id == R.id.nav_credits) {
                startActivity(new Intent(this, CreditsActivity.class));
            }
            // Logged for every item, including ones not matched above, and the drawer closes
            // either way.
            AppUtils.logEvent(analytics, className, "EVENT", "NAVIGATION_DRAWER", String.valueOf(item.getTitle()));
            AppSession.countAction();
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(Gravity.START);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return true;
    }

    /**
     * Slider taps open the tapped quote in DetailActivity, as the today card does.
     */
    @Override
    public void onSliderItemClick(int position) {
        try {
            AppUtils.vibrateShort(MainActivity.this);
            // position indexes storyList, whose entries are cast to QuoteItem; STORY_POS is always
            // 0 because the quote travels by its own fields.
            QuoteItem story = (QuoteItem) storyList.get(position);
            if (todayQuoteList != null) {
                todayQuoteList = new ArrayList<>();
            }
            Intent nextIntent = new Intent(MainActivity.this, DetailActivity.class);
            nextIntent.putExtra("STORY_POS", 0);
            nextIntent.putExtra("STORY_DESCRIPTION", story.description);
            nextIntent.putExtra("STORY_ID", String.valueOf(story.id));
            nextIntent.putExtra("STORY_READ", story.read);
            nextIntent.putExtra("STORY_FAVOURITE", story.favourite);
            startActivity(nextIntent);
            AppSession.countAction();
            AppUtils.logEvent(analytics, className, "EVENT", "CATEGORY_NAME", "SLIDER_QUOTE");
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Returns true without inflating anything, so the toolbar shows no option items.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    /**
     * setIntent comes first so that getIntent in handleIntentExtras reads the new notification's
     * extras rather than the launch intent's.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntentExtras();

    }

    /**
     * Pauses the banner and removes slider autoscroll from the current handler; onResume restarts
     * both.
     */
    @Override
    public void onPause() {
        super.onPause();

        if (adView != null) {
            adView.pause();
        }
        if (sliderRunnable != null) {
            handler.removeCallbacks(sliderRunnable);
        }
    }

}
