/*
 * Receives Firebase Cloud Messaging data messages and turns each into a stored record, a scheduled
 * job or a system notification, depending on its "type" field. onMessageReceived reloads the
 * shared PrefsHelper and the user's master notification switch into fields, then hands the parsed
 * payload to one handler; the handlers read those fields, so they are meant to run only after
 * onMessageReceived has set them. Handlers parse nested JSON from the "notification" string and
 * check per-kind settings, a 7:00–22:59 hour window and, in several cases, a "silent" value that
 * must be exactly "false" to notify. Images come either from Firebase Storage paths or from HTTP
 * URLs, and picture messages reach PictureNotificationWorker through the KEY_REMOTE_NOT_IMAGE
 * preference.
 */
package com.galnonia.goodlifethoughts.scheduling;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.preference.PreferenceManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;
import androidx.work.WorkRequest;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;
import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.receiver.VideoDismissActionReceiver;

import app.database.QuoteInserter;
import app.database.QuoteRepository;
import app.database.DescriptionUpdater;
import app.database.callback.AsyncCallbackTask;
import app.model.QuoteItem;
import app.notify.NotificationHelper;
import app.ads.AppUtils;
import app.ads.BitmapCallback;
import app.ads.EncryptionSettings;
import app.ads.PrefsHelper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    public static final int DEFAULT_NOTIFICATION_ID = 0;

    /**
     * Re-read from settings at the start of each message; the initial true only applies before the
     * first message.
     */
    public boolean notificationsEnabled = true;
    public QuoteRepository notificationDb = null;
    public PrefsHelper prefs = null;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(@NonNull RemoteMessage remoteMessage) {
        // PrefsHelper is fetched and refreshed for every message, and the handlers below use this
        // field rather than fetching their own.
        prefs = PrefsHelper.getInstance(getApplicationContext());
        prefs.refresh();

        // Sets a static flag from the stored USE_DECRYPTION value, defaulting to false, on every
        // message, so any reader of EncryptionSettings sees the latest stored value.
        EncryptionSettings.useDecryption = prefs.preferences.getBoolean("USE_DECRYPTION",false);

        // Master switch from the default shared preferences, true when never set; several handlers
        // check this field instead of reading the setting again.
        notificationsEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getBoolean(getResources().getString(R.string.key_notification_enable), true);
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Map<String, String> params = remoteMessage.getData();
            try {
                // Built from the flat data map, so every top-level value is a string; nested
                // payloads arrive as JSON text under "notification" and each handler parses them
                // again.
                JSONObject jsonObject = new JSONObject(params);
                String type = "";
                if (jsonObject.has("type")) {
                    type = jsonObject.getString("type");
                }
                // A missing "type" leaves the empty string, which, like any unknown type, matches
                // no branch, so the message is dropped without a log.
                if (type.equals("APP_UPDATE")) {
                    handleAppUpdate(jsonObject);
                } else if (type.equals("APP_NOTIFY")) {
                    handleAppNotify(jsonObject);
                } else if (type.equals("APP_NOT_UPDATE")) {
                    updateQuoteDetails(jsonObject);
                } else if (type.equals("APP_NOT_INSERT")) {
                    insertRemoteNotifications(jsonObject);
                } else if (type.equals("APP_NEW")) {
                    handleNewApp(jsonObject);
                } else if (type.equals("APP_NOT_IMAGE")) {
                    handlePictureNotification(jsonObject);
                } else if (type.equals("NEW_ARTICLE")) {
                    handleNewArticle(jsonObject);
                } else if (type.equals("NEW_VIDEO")) {
                    handleNewVideo(jsonObject);
                }
            } catch (JSONException error) {
                AppUtils.logError(error);
            } catch (Exception ex) {
                // Handlers that catch only JSONException let a NumberFormatException from
                // Integer.parseInt or any runtime error escape to here, which ends handling of the
                // whole message after logging.
                AppUtils.logError(ex);
            }
        }
    }

    @Override
    public void onNewToken(@NonNull String token) {
    }

    /**
     * Records an announced app version and, when the message is not silent and that version is
     * newer than the stored VERSION_NAME (default "1.0"), requests a plain update notification.
     * Example: stored "1.9", appVersion "1.10", silent "false" gives a notification; with silent
     * missing, the version is only stored.
     */
    public final void handleAppUpdate(JSONObject params) {
        try {
            String newVersion = null;
            if (params.has("appVersion")) {
                newVersion = params.getString("appVersion");
            }
            if (newVersion != null) {
                // The same version string is stored under two keys, with a commit after each
                // write.
                prefs.editor.putString("NEW_VERSION_NAME", newVersion);
                prefs.editor.commit();
                prefs.editor.putString("NEW_VERSION", newVersion);
                prefs.editor.commit();
                String silent = "";
                if (params.has("silent")) {
                    silent = params.getString("silent");
                }
                // A missing silent key leaves the empty string, so a message without it counts as
                // silent.
                if (silent.equals("false")) {//notify only if this silent property is false
                    String currentVersion = prefs.preferences.getString("VERSION_NAME", "1.0");
                    // Versions are compared part by part, so "1.10" is above "1.9". A part that
                    // is no number throws NumberFormatException. That exception is not a
                    // JSONException, so it reaches the catch in onMessageReceived.
                    if (AppUtils.compareVersions(currentVersion, newVersion) < 0) {
                        String title = "";
                        if (params.has("not_title")) {
                            title = params.getString("not_title");
                        }
                        String msg = "";
                        if (params.has("not_msg")) {
                            msg = params.getString("not_msg");
                        }
                        showNotification(title, msg);
                        // Cleared even when showNotification returned early because of the hour
                        // window or an empty title or message.
                        prefs.editor.putBoolean("IS_NOTIFICATION_OPENED", false);
                        prefs.editor.commit();
                    }
                }
            }
        } catch (JSONException ex) {
            AppUtils.logError(ex);
        }
    }

    /**
     * Treats imageUrl as a path under the root of the default Firebase Storage bucket, not as a
     * web URL, and reports through callback on the main thread. Objects over 1 MB fail the
     * getBytes limit and, like any failure, give a null bitmap; bytes that decodeByteArray cannot
     * decode also give null.
     */
    public void loadImageAsync(String imageUrl, final BitmapCallback callback) {
        try {
            FirebaseStorage storage = FirebaseStorage.getInstance();
            StorageReference storageRef = storage.getReference();
            StorageReference imageRef = storageRef.child(imageUrl);
            final long ONE_MEGABYTE = 1024 * 1024;
            // getBytes is asynchronous, so this method returns before callback runs; callers must
            // do their remaining work inside the callback.
            imageRef.getBytes(ONE_MEGABYTE)
                    .addOnSuccessListener(TaskExecutors.MAIN_THREAD, new OnSuccessListener<byte[]>() {
                        @Override
                        public void onSuccess(byte[] bytes) {
                            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                            callback.onBitmapLoaded(bitmap);
                        }
                    }).addOnFailureListener(TaskExecutors.MAIN_THREAD, new OnFailureListener() {
                @Override
                public void onFailure(@NonNull Exception exception) {
                    //Handle any errors
                    callback.onBitmapLoaded(null);
                    AppUtils.logError(exception);
                }
            });
        } catch (Exception ex) {
            AppUtils.logError(ex);
            // A synchronous failure still reports null, so the caller's callback runs exactly once
            // on this path too.
            callback.onBitmapLoaded(null);
        }
    }

    /**
     * Blocking image fetch from a URL: Glide first, with a 60-second timeout and the fetched
     * source data cached on disk, then a bare HttpURLConnection when Glide yields nothing. Returns
     * null when both fail, so callers must check. target.get() waits on the calling thread, which
     * for this service's message handling is a background thread, not the main thread.
     */
    public Bitmap downloadBitmap(String url) {
        //Glide
        Bitmap bitmap = null;
        try {
            FutureTarget target = Glide.with(this).asBitmap()
                    .load(url)
                    .timeout(60000)
                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                    .submit();
            bitmap = (Bitmap) target.get();
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }
        // Reached when Glide threw, timed out or returned nothing; decodeStream also returns null
        // for data that is not an image.
        if (bitmap == null) {
            try {
                HttpURLConnection urlConnection = (HttpURLConnection) new URL(url).openConnection();
                urlConnection.setDoInput(true);
                urlConnection.connect();
                InputStream input = urlConnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                urlConnection.disconnect();
            } catch (Exception ex) {
                AppUtils.logError(ex);
            }
        }
        return bitmap;
    }

    /**
     * Turns a JSON array of quotes into QuoteItem objects, optionally stores them, and then
     * chooses between a single-quote notification and a generic one. Nothing happens without a
     * network connection or with remote notifications turned off in settings, even when dbSave is
     * "true".
     */
    public final void insertRemoteNotifications(JSONObject params) {
        try {
            boolean useNetwork = AppUtils.isNetworkAvailable(this);
            boolean isRemoteNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
                    getBoolean(getResources().getString(R.string.key_remote_notification_enable), true);
            if (!useNetwork || !isRemoteNotificationEnabled) {
                return;
            }
            ArrayList<QuoteItem> itemsList = new ArrayList<>();
            String dbSave = "";
            if (params.has("dbSave")) {
                dbSave = params.getString("dbSave");
            }
            String silent = "";
            if (params.has("silent")) {
                silent = params.getString("silent");
            }
            String notificationStr = null;
            if (params.has("notification")) {
                notificationStr = params.getString("notification");
            }
            JSONArray notificationArray = null;
            if (notificationStr != null) {
                // The "notification" value is JSON text holding an array; text that is not an
                // array throws JSONException, and the message is logged and dropped.
                notificationArray = new JSONArray(notificationStr);
            }
            if (notificationArray != null) {//build list
                int length = notificationArray.length();
                for (int i = 0; i < length; i++) {
                    JSONObject notificationObj = notificationArray.getJSONObject(i);
                    String idNumStr = "";
                    if (notificationObj.has("id")) {
                        idNumStr = notificationObj.getString("id");
                    }
                    String catIdStr = "";
                    if (notificationObj.has("catId")) {
                        catIdStr = notificationObj.getString("catId");
                    }
                    String smsTitle = "";
                    if (notificationObj.has("title")) {
                        smsTitle = notificationObj.getString("title");
                    }
                    String smsText = "";
                    if (notificationObj.has("desc")) {
                        smsText = notificationObj.getString("desc");
                    }
                    // An empty or missing id becomes 0, so several such entries all get id 0.
                    if (idNumStr.isEmpty()) {
                        idNumStr = "0";
                    }
                    if (smsTitle.isEmpty()) {
                        smsTitle = "";
                    }
                    // catId has no fallback: an empty catId makes Integer.parseInt throw
                    // NumberFormatException, which this method's JSONException catch does not
                    // take, so the whole batch ends in onMessageReceived before anything is
                    // written.
                    int catId = Integer.parseInt(catIdStr);
                    int idNum = Integer.parseInt(idNumStr);
                    // Every remote quote gets "0" for both thumbnail and audioUrl.
                    String thumbNail = "0";
                    QuoteItem quoteItem = new QuoteItem();
                    quoteItem.id = idNum;
                    quoteItem.categoryId = catId;
                    quoteItem.description = smsText;
                    quoteItem.thumbnail = thumbNail;
                    quoteItem.audioUrl = "0";//audio url default "0"
                    quoteItem.title = smsTitle;
                    itemsList.add(quoteItem);
                }
            }
            // Storing needs dbSave to be exactly "true" and at least one parsed item; otherwise
            // the else branch requests only the message-level not_title/not_msg notification.
            if (dbSave.equals("true") && itemsList.size() > 0) {
                notificationDb = new QuoteRepository(getApplicationContext());
                //insert it in the database
                try {
                    // Insert errors are only logged and the callback ignores its response, so the
                    // notification step below runs whatever the insert's outcome.
                    notificationDb.database.write(new QuoteInserter(notificationDb, itemsList, new AsyncCallbackTask() {
                        @Override
                        public void onResponse(Object response) {
                            //need not check success count for showing notification but show notification only when items count is 1
                        }
                    }));
                } catch (Exception ex) {
                    AppUtils.logError(ex);
                }
                // Example: one item, silent "false" and notifications on give a text notification
                // for that item; two items with the same flags are stored with no notification.
                if (!silent.equals("false") || !notificationsEnabled || itemsList.size() != 1) {
                    //at this moment if items size is > 1 and if its not silent and notifications are enabled then
                    //we are NOT showing any notification  so return
                    return;
                }
                prefs.editor.putBoolean("IS_NOTIFICATION_OPENED", false);
                prefs.editor.commit();
                NotificationHelper.showTextNotification(getApplicationContext(), MainActivity.class, itemsList.get(0));
            } else {//just show notification if it has no data content[else has data content]
                // This branch does not read silent: with the master switch on, any message that is
                // not stored requests a notification, which showNotification still drops outside
                // the hour window or when the title or message is empty.
                if (notificationsEnabled) {
                    String title = "";
                    if (params.has("not_title")) {
                        title = params.getString("not_title");
                    }
                    String msg = "";
                    if (params.has("not_msg")) {
                        msg = params.getString("not_msg");
                    }
                    showNotification(title, msg);
                    prefs.editor.putBoolean("IS_NOTIFICATION_OPENED", false);
                    prefs.editor.commit();
                }
            }
        } catch (JSONException ex) {
            AppUtils.logError(ex);
        }
    }

    /**
     * Requests a plain notification from not_title and not_msg when the master switch is on and
     * both are non-empty; it does not check silent and stores nothing.
     */
    public final void handleAppNotify(JSONObject params) {
        try {
            String title = "";
            if (params.has("not_title")) {
                title = params.getString("not_title");
            }
            String msg = "";
            if (params.has("not_msg")) {
                msg = params.getString("not_msg");
            }
            if (notificationsEnabled) {
                if ((!title.isEmpty()) && (!msg.isEmpty())) {
                    showNotification(title, msg);
                    prefs.editor.putBoolean("IS_NOTIFICATION_OPENED", false);
                    prefs.editor.commit();
                }
            }
        } catch (JSONException ex) {
            AppUtils.logError(ex);
        }
    }

    //NOTE: If a video topic is already delivered we SHOULD KEEP notification we should not send again
    public final void markVideoTopicReceived(String topicName) {
        // Appends the topic to the "@"-separated list in VIDEO_RECEIVED_TOPICS, which
        // handleNewVideo splits to skip repeats: empty becomes "a", then "a@b". Null or empty
        // names are ignored, the list is never trimmed, and a name containing "@" would be read
        // back as several entries.
        if (topicName != null && !topicName.isEmpty()) {

            String topicsStr = prefs.preferences.getString("VIDEO_RECEIVED_TOPICS", "");
            String topicsNew = topicName;
            if (!topicsStr.isEmpty()) {
                topicsNew = topicsStr + "@" + topicName;
            }
            prefs.editor.putString("VIDEO_RECEIVED_TOPICS", topicsNew);
            prefs.editor.commit();
        }
    }

    /**
     * Stores a promoted app's details in preferences and may notify about it. A missing
     * "notification" key throws JSONException and stores nothing, and a package equal to this
     * app's own id returns before storing, so the app never promotes itself.
     */
    public final void handleNewApp(JSONObject params) {
        try {
            String notificationStr = params.getString("notification");
            JSONObject newAppObj = new JSONObject(notificationStr);
            String packageStr = "";
            if (newAppObj.has("package")) {
                packageStr = newAppObj.getString("package");
            }
            boolean deliverData = true;
            try {
                if (packageStr.equals("com.galnonia.goodlifethoughts")) {
                    deliverData = false;
                }
            } catch (Exception ex) {
                deliverData = true;
            }
            if (deliverData == false) {
                return;
            }
            String title = "";
            if (newAppObj.has("not_title")) {
                title = newAppObj.getString("not_title");
            }
            String msg = "";
            if (newAppObj.has("not_msg")) {
                msg = newAppObj.getString("not_msg");
            }
            String bannerUrl = "";
            if (newAppObj.has("bannerUrl")) {
                bannerUrl = newAppObj.getString("bannerUrl");
            }
            String ratingStr = "";
            if (newAppObj.has("rating")) {
                ratingStr = newAppObj.getString("rating");
            }

            // Fields are joined with "@@" in a fixed order (title, message, package, banner URL,
            // rating), e.g. "T@@M@@pkg@@u@@4.5"; an empty field keeps its slot, but a value that
            // itself contains "@@" adds an extra separator.
            String newApp = title + "@@" + msg + "@@" + packageStr + "@@" + bannerUrl + "@@" + ratingStr;

            // Only one promoted app is kept, because each message overwrites NEW_APP.
            prefs.editor.putString("NEW_APP", newApp);
            prefs.editor.commit();
            String silent = "";
            if (params.has("silent")) {
                silent = params.getString("silent");
            }
            if (silent.equals("false")) {//notify only if this silent property is false
                if (notificationsEnabled) {
                    showNotification(title, msg);
                    prefs.editor.putBoolean("IS_NOTIFICATION_OPENED", false);
                    prefs.editor.commit();
                }
            }
        } catch (JSONException ex) {
            AppUtils.logError(ex);
        }
    }

    /**
     * Posts a video notification once per topic name, only when video notifications are enabled,
     * the hour is inside the window, silent is exactly "false" and videoUrl is non-empty.
     */
    public final void handleNewVideo(JSONObject params) {
        try {
            boolean isVideoNotEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
                    getBoolean(getResources().getString(R.string.key_video_notification_enable), true);
            if (isVideoNotEnabled == false) {
                return;
            }
            if (!isWithinNotificationHours()) {
                return;
            }
            String notificationStr = params.getString("notification");
            JSONObject newVideo = new JSONObject(notificationStr);
            String title = "";
            if (newVideo.has("not_title")) {
                title = newVideo.getString("not_title");
            }
            String msg = "";
            if (newVideo.has("not_msg")) {
                msg = newVideo.getString("not_msg");
            }
            String videoUrl = "";
            if (newVideo.has("videoUrl")) {
                videoUrl = newVideo.getString("videoUrl");
            }
            String thumbnailUrl = "";
            if (newVideo.has("thumbnailUrl")) {
                thumbnailUrl = newVideo.getString("thumbnailUrl");
            }
            String topicName = "";
            if (newVideo.has("not_name")) {
                topicName = newVideo.getString("not_name");
            }
            String topicsStr = prefs.preferences.getString("VIDEO_RECEIVED_TOPICS", "");
            // With nothing stored, "".split("@") gives [""], so an empty topic name counts as
            // already received; once any topic is stored, an empty name no longer matches.
            // Matching is exact and case-sensitive.
            Set<String> topicSet = new HashSet<>(Arrays.asList(topicsStr.split("@")));
            boolean alreadyReceived = topicSet.contains(topicName);
            //now if already notification not received send the notification
            String silent = "";
            if (params.has("silent")) {
                silent = params.getString("silent");
            }
            if (!alreadyReceived) {//if already received NO NEED TO SEND NOTIFICATION AGAIN
                if (silent.equals("false")) {//notify only if this silent property is false
                    if ((!videoUrl.isEmpty())) {
                        // The topic is marked received inside showVideoNotification only after
                        // notify, so an exception before posting leaves it eligible for a later
                        // message.
                        showVideoNotification(title, msg, videoUrl, thumbnailUrl, topicName);
                    }
                }
            }
        } catch (JSONException ex) {
            AppUtils.logError(ex);
        }
    }

    /**
     * Builds an article notification with the article's thumbnail as a big picture; tapping it
     * opens MainActivity with the ARTICLE_ID, TYPE "ARTICLE" and NOT_ID extras. It is gated by the
     * article setting and the hour window, not by the master switch or silent.
     */
    public final void handleNewArticle(JSONObject params) {
        try {
            boolean isNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
                    getBoolean(getResources().getString(R.string.key_article_notification_enable), true);
            if (isNotificationEnabled == false) {
                return;
            }
            if (!isWithinNotificationHours()) {
                return;
            }
            // The payload must carry "notification" as JSON object text; without it getString
            // throws, and the message is logged and dropped.
            String notificationStr = params.getString("notification");
            JSONObject article = new JSONObject(notificationStr);
            String title = "";
            if (article.has("not_title")) {
                title = article.getString("not_title");
            }
            String msg = "";
            if (article.has("not_msg")) {
                msg = article.getString("not_msg");
            }
            String thumbnailUrl = "";
            if (article.has("thumbnailUrl")) {
                thumbnailUrl = article.getString("thumbnailUrl");
            }
            String id = "";
            if (article.has("id")) {
                id = article.getString("id");
            }
            //id means articleId

            int notId = NotificationHelper.nextNotificationId(this, prefs);

            // The id from the helper is used both as the notification id and as the PendingIntent
            // request code below.
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationHelper.createNotificationChannel(mNotificationManager);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "1000");
            mBuilder.setSmallIcon(R.mipmap.not_icon);
            //For showing the default app icon istead of big icon with in the notification
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            mBuilder.setLargeIcon(bm);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(msg);
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(msg);
            mBuilder.setAutoCancel(true);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.setDefaults(5);

            // An article is posted only with its picture: an empty URL from AppUtils.imageUrl or a
            // null download returns before notify, so the text-only builder set up above is never
            // shown.
            String imageUrl = AppUtils.imageUrl(thumbnailUrl);
            if (imageUrl == null || imageUrl.isEmpty()) {
                return;
            }
            // Blocks this thread for up to Glide's 60-second timeout plus whatever the HTTP
            // fallback takes.
            Bitmap largeImage = downloadBitmap(imageUrl);
            if (largeImage == null) {
                return;
            }
            NotificationCompat.BigPictureStyle bigImageStyle = new NotificationCompat.BigPictureStyle();
            bigImageStyle.bigPicture(largeImage);
            // bigLargeIcon(null) hides the large icon in the expanded view, where the picture is
            // already shown; collapsed, the same picture appears as the large icon.
            bigImageStyle.bigLargeIcon(null);
            bigImageStyle.setSummaryText(msg);
            bigImageStyle.setBigContentTitle(title);
            mBuilder.setStyle(bigImageStyle);
            //set the bitmap image in the notification with the default icon
            mBuilder.setLargeIcon(largeImage);
            Intent resultIntent = new Intent(this, MainActivity.class);
            resultIntent.putExtra("ARTICLE_ID", id);
            resultIntent.putExtra("TYPE", "ARTICLE");
            resultIntent.putExtra("NOT_ID", notId);
            resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
            stackBuilder.addParentStack(MainActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // Using notId as the request code keeps each article's PendingIntent separate, so
            // FLAG_UPDATE_CURRENT does not overwrite the extras of another article's notification
            // that is still showing.
            PendingIntent resultPendingIntent = PendingIntent.getActivity(this, notId, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            mBuilder.setContentIntent(resultPendingIntent);
            mNotificationManager.notify(notId, mBuilder.build());
            NotificationHelper.playNotificationSound(this);
        } catch (JSONException ex) {
            AppUtils.logError(ex);
        } catch (Exception ex1) {
            AppUtils.logError(ex1);
        }
    }

    /**
     * Posts a text notification that opens MainActivity, or does nothing outside 07:00–22:59 or
     * when the title or text is empty; failures are logged, not thrown, so callers cannot tell
     * whether anything was posted.
     */
    public void showNotification(String title, String text) {
        try {
            if (!isWithinNotificationHours()) {
                return;
            }
            if (title.isEmpty() || text.isEmpty()) {
                return;
            }
            int notificationId = NotificationHelper.nextNotificationId(this, prefs);
            Intent targetIntent = new Intent(this, MainActivity.class);
            targetIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT lets this PendingIntent fire only once, and the per-notification
            // request code keeps separate notifications from sharing one.
            PendingIntent pending = PendingIntent.getActivity(getApplicationContext(), notificationId, targetIntent, PendingIntent.FLAG_ONE_SHOT);
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            NotificationHelper.createNotificationChannel(mNotificationManager);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this, "1000");
            mBuilder.setSmallIcon(R.mipmap.not_icon);
            //For showing the default app icon istead of big icon with in the notification
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            mBuilder.setLargeIcon(bm);
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(text);
            mBuilder.setStyle(bigTextStyle);
            mBuilder.setContentTitle(title);
            mBuilder.setContentText(text);
            mBuilder.setAutoCancel(true);
            mBuilder.setPriority(NotificationCompat.PRIORITY_MAX);
            mBuilder.setContentIntent(pending);
            mBuilder.setDefaults(5);

            mNotificationManager.notify(notificationId, mBuilder.build());
            NotificationHelper.playNotificationSound(this);
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }
    }

    /**
     * Posts a notification whose tap opens videoUrl in whatever app handles ACTION_VIEW. With a
     * thumbnail path, it loads the image from Firebase Storage and posts from the callback, using
     * the big-picture style when the image arrives and keeping the text style when it is null,
     * with no action buttons. Without a thumbnail, it posts at once with WATCH and DISMISS
     * actions. On both paths the topic is marked received after posting.
     */
    public final void showVideoNotification(String title, String message, String videoUrl, String thumbnailUrl, String topicName) {
        try {
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            NotificationHelper.createNotificationChannel(notificationManager);
            int notificationId = NotificationHelper.nextNotificationId(this, prefs);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "1000");
            builder.setSmallIcon(R.mipmap.video_not_icon);
            Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
            builder.setLargeIcon(bm);
            builder.setColor(ContextCompat.getColor(this, R.color.not_action_color));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            builder.setStyle(bigTextStyle);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(5);
            Intent onClickActionIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl));
            // The flag is 0, with no mutability flag, which the app's target SDK (29) allows.
            PendingIntent onClickPendingIntent = PendingIntent.getActivity(this, notificationId, onClickActionIntent, 0);

            Intent clickIntent = new Intent(this, MainActivity.class);
            clickIntent.putExtra("notificationId", notificationId);
            builder.setContentIntent(onClickPendingIntent);
            if (thumbnailUrl != null && !thumbnailUrl.isEmpty()) {
                // The callback runs later on the main thread and captures builder,
                // notificationManager and the parameters, so these must stay effectively final;
                // this method returns before anything is posted.
                loadImageAsync(thumbnailUrl, new BitmapCallback() {
                    @Override
                    public void onBitmapLoaded(Bitmap bitmap) {
                        if (bitmap != null) {
                            //notify bigImageStyle
                            NotificationCompat.BigPictureStyle bigImageStyle = new NotificationCompat.BigPictureStyle();
                            bigImageStyle.bigPicture(bitmap);
                            bigImageStyle.bigLargeIcon(null);
                            bigImageStyle.setSummaryText(message);
                            bigImageStyle.setBigContentTitle(title);
                            builder.setStyle(bigImageStyle);
                            //set the bitmap image in the notification with the default icon
                            builder.setLargeIcon(bitmap);
                        }
                        notificationManager.notify(notificationId, builder.build());
                        markVideoTopicReceived(topicName);
                        NotificationHelper.playNotificationSound(MyFirebaseMessagingService.this);
                    }
                });
            } else {
                Intent deleteIntent = new Intent(this, VideoDismissActionReceiver.class);
                deleteIntent.putExtra("notificationId", notificationId);
                // The broadcast to VideoDismissActionReceiver carries notificationId as an extra,
                // and using the same id as request code keeps this PendingIntent apart from those
                // of other notifications.
                PendingIntent dismissPendingIntent = PendingIntent.getBroadcast(this, notificationId, deleteIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                //Finally add the action to the builder :
                builder.addAction(android.R.drawable.ic_menu_view, "WATCH", onClickPendingIntent);
                builder.addAction(android.R.drawable.ic_delete, "DISMISS", dismissPendingIntent);
                notificationManager.notify(notificationId, builder.build());
                NotificationHelper.playNotificationSound(this);
                markVideoTopicReceived(topicName);
            }
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }
    }

    /**
     * Passes a picture notification to PictureNotificationWorker through the KEY_REMOTE_NOT_IMAGE
     * preference, either at once or at a scheduled time. That single key holds one payload, so a
     * later picture message replaces one still pending, and PENDING_INFO records which path was
     * taken, IMAGE or PENDING_IMAGE.
     */
    public final void handlePictureNotification(JSONObject params) {
        try {
            boolean isPictureNotificationEnabled = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).
                    getBoolean(getResources().getString(R.string.key_picture_notification_enable), true);
            if (!isPictureNotificationEnabled) {
                return;
            }
            String notificationStr = params.getString("notification");
            JSONObject newImage = new JSONObject(notificationStr);

            String imageTime = "";
            if (newImage.has("time")) {
                imageTime = newImage.getString("time");
            }
            // The worker runs at once only inside the hour window and when no "time" is given; a
            // given time is always scheduled, even inside the window.
            if (isWithinNotificationHours() && imageTime.isEmpty()) {
                //remember to save notification JSON string to the preferences for PictureNotificationWorker
                newImage.put("PENDING_INFO", "IMAGE");
                // Committed before enqueueing because the worker reads this key when it runs.
                prefs.editor.putString("KEY_REMOTE_NOT_IMAGE", newImage.toString());
                prefs.editor.commit();
                OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PictureNotificationWorker.class);
                WorkRequest myWork = builder.build();
                WorkManager.getInstance(this).enqueue(myWork);
            } else {
                //we have time so set the alaram accordingly [IF IT IS EMPTY SET DEFAULT TIME FOR THE NOTIFICATION SCHEDULED LATER]
                newImage.put("PENDING_INFO", "PENDING_IMAGE");
                String jsonStr = newImage.toString();
                if (imageTime.isEmpty() || imageTime.length() <= 0) {//If time is empty means we deliver pending image in the evening by default
                    // The default evening time comes from KEY_PENDING_IMAGE_NOT_TIME, which itself
                    // defaults to "20:15".
                    imageTime = prefs.preferences.getString("KEY_PENDING_IMAGE_NOT_TIME", "20:15");
                }
                if (imageTime != null) {
                    String[] times = imageTime.split(":");
                    // Only an "H:M" string with exactly two parts is scheduled, e.g. "20:15" gives
                    // hour 20 and minute 15, while "20" or "20:15:00" is dropped with nothing
                    // stored. A non-numeric part throws NumberFormatException, caught below, also
                    // before the JSON is stored.
                    if (times.length == 2) {
                        NotificationHelper.scheduleRetryWork(Integer.parseInt(times[0]), Integer.parseInt(times[1]), this.getApplicationContext());
                        prefs.editor.putString("KEY_REMOTE_NOT_IMAGE", jsonStr);
                        prefs.editor.commit();
                    }
                }
            }
        } catch (JSONException ex) {
            AppUtils.logError(ex);
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }
    }

    /**
     * Updates the descriptions of existing quotes by id, using the JSON array in "notification".
     * Entries without an id are skipped, and a non-numeric id throws NumberFormatException, caught
     * here, which drops the whole batch before any write. Only id and description are set on each
     * QuoteItem passed to DescriptionUpdater, and nothing is shown to the user.
     */
    public final void updateQuoteDetails(JSONObject params) {
        try {
            ArrayList<QuoteItem> itemsList = new ArrayList<>();
            String notificationStr = params.getString("notification");
            JSONArray notificationArray = new JSONArray(notificationStr);
            int length = notificationArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject notificationObj = notificationArray.getJSONObject(i);
                String idStr = "";
                if (notificationObj.has("id")) {
                    idStr = notificationObj.getString("id");
                }
                String desc = "";
                if (notificationObj.has("desc")) {
                    desc = notificationObj.getString("desc");
                }
                if (!idStr.isEmpty()) {
                    //set this details to corresponding quote item and add it to list
                    QuoteItem quoteItem = new QuoteItem();
                    quoteItem.id = Integer.parseInt(idStr);
                    quoteItem.description = desc;
                    itemsList.add(quoteItem);
                }
            }
            notificationDb = new QuoteRepository(getApplicationContext());
            if (itemsList.size() > 0) {
                notificationDb.database.write(new DescriptionUpdater(notificationDb, itemsList, new AsyncCallbackTask() {
                    @Override
                    public void onResponse(Object response) {
                        //need not check success count for showing notification
                    }
                }));
            }
        } catch (JSONException ex) {
            AppUtils.logError(ex);
        } catch (Exception ex1) {
            AppUtils.logError(ex1);
        }
    }

    /**
     * True for local hours 7 through 22 inclusive, that is 07:00 to 22:59 in the device's time
     * zone: 22:45 gives hour 22 and passes, while 23:00 and 06:59 fail. Minutes are not checked.
     */
    public boolean isWithinNotificationHours() {
        boolean withinHours = false;
        try {
            Calendar calendar = Calendar.getInstance();
            int hour = calendar.get(Calendar.HOUR_OF_DAY);
            if (hour < 7) {//before 7 AM
                withinHours = false;
            } else if (hour > 22) {//after 10 PM
                withinHours = false;
            } else {
                withinHours = true;
            }
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }
        return withinHours;
    }
}
