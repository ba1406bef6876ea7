/*
 * Posts quote notifications as text or picture, remembers what was shown in shared preferences,
 * and schedules retries and daily alarms. Text notifications go through showTextNotification;
 * picture notifications start from a JSON payload in handleNotificationJson, which hands off to
 * retryImageNotification to download the bitmap and then to showImageNotification, or, on a failed
 * download, schedules a delayed network-bound WorkManager job and stores the payload under
 * KEY_REMOTE_NOT_IMAGE. Shared state lives in the static prefs and lastImageId fields and in
 * preference keys such as NOT_ID, IMAGE_ID and KEY_IMAGE_NOT_FAILED_ID. init, or another method
 * that fills prefs itself, must run before showImageNotification or retryImageNotification read
 * prefs.
 */
package app.notify;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.Html;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.scheduling.AlarmReceiver;
import com.galnonia.goodlifethoughts.scheduling.PictureNotificationWorker;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.work.Constraints;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import app.ads.AppUtils;
import app.ads.PrefsHelper;
import app.model.QuoteImage;
import app.model.QuoteItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationHelper {

    /**
     * Shared preference wrapper, filled by init, saveImageState, saveStoryState and
     * handleNotificationJson; showImageNotification and retryImageNotification read it directly,
     * so if it is still null they end in their catch blocks and post nothing.
     */
    public static PrefsHelper prefs;
    /**
     * Id of the last image saved by saveImageState, kept only in memory, so it returns to 1
     * whenever the class is loaded again; handleNotificationJson drops payloads whose id equals
     * it.
     */
    public static int lastImageId = 1;

    public static void init(Context context) {
        prefs = PrefsHelper.getInstance(context);
    }

    /**
     * Builds and posts a big-text notification for item, with a tap intent to myClass carrying the
     * story fields as extras, then plays the tone and saves the story to preferences. The title
     * falls back to the NotificationTitle string when item.title is null or blank. Any exception
     * is only logged, so a failure after notify can leave the notification shown but the state
     * unsaved.
     */
    public static void showTextNotification(Context ctx, Class<?> myClass, QuoteItem item) {
        try {
            // The same fresh id serves as notification id and PendingIntent request code, so each
            // notification gets its own PendingIntent and FLAG_UPDATE_CURRENT does not overwrite
            // the extras of an earlier one.
            int not_id = nextNotificationId(ctx, prefs);
            String str = item.description;
            String string = ctx.getResources().getString(R.string.NotificationTitle);
            if (item.title != null && item.title.trim().length() != 0) {
                string = item.title;
            }
            Intent intent = new Intent(ctx, myClass);
            intent.putExtra("STORY_POS", 0);
            intent.putExtra("STORY_DESCRIPTION", String.valueOf(item.description));
            intent.putExtra("STORY_ID", String.valueOf(item.id));
            intent.putExtra("STORY_READ", String.valueOf(item.read));
            intent.putExtra("STORY_FAVOURITE", String.valueOf(item.favourite));
            intent.putExtra("NOT_ID", not_id);
            intent.putExtra("TYPE", "TEXT");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            // Html.fromHtml strips the markup so the shade shows plain text.
            String desc = Html.fromHtml(str).toString();
            TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(ctx);
            taskStackBuilder.addParentStack(myClass);
            taskStackBuilder.addNextIntent(intent);

            PendingIntent activity = PendingIntent.getActivity(ctx, not_id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationCompat.Builder builderI = new NotificationCompat.Builder(ctx, "1000");
            builderI.setSmallIcon(R.mipmap.not_icon);
            builderI.setLargeIcon(BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_launcher));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(desc);
            builderI.setStyle(bigTextStyle);
            builderI.setContentTitle(string);
            builderI.setContentText(desc);
            builderI.setAutoCancel(true);
            builderI.setPriority(NotificationCompat.PRIORITY_MAX);
            builderI.setContentIntent(activity);
            builderI.setDefaults(5);

            NotificationManager notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
            // Ensures the channel exists before notify, since on API 26 and later the system does
            // not show a notification whose channel was never created.
            createNotificationChannel(notificationManager);
            notificationManager.notify(not_id, builderI.build());
            playNotificationSound(ctx);
            saveStoryState(ctx, item);
        } catch (Exception e) {
            AppUtils.logError(e);
        }

    }


    /**
     * Posts a big-picture notification for q using the already downloaded bigImage, but only when
     * q's path yields a non-empty URL and q's id differs from the IMAGE_ID last saved; otherwise
     * it returns without posting or using up a notification id. After posting it saves the image
     * state and clears KEY_REMOTE_NOT_IMAGE, the payload stored for a pending retry.
     */
    public static void showImageNotification(Context context, String title, String message, String pending_info, final QuoteImage q, Bitmap bigImage) {
        int not_id;
        try {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            createNotificationChannel(notificationManager);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, "1000");
            builder.setSmallIcon(R.mipmap.not_icon);
            builder.setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher));
            NotificationCompat.BigTextStyle bigTextStyle = new NotificationCompat.BigTextStyle();
            bigTextStyle.bigText(message);
            builder.setStyle(bigTextStyle);
            builder.setContentTitle(title);
            builder.setContentText(message);
            builder.setAutoCancel(true);
            builder.setPriority(NotificationCompat.PRIORITY_MAX);
            builder.setDefaults(5);
            String abs_path = AppUtils.imageUrl(q.getP());
            // For example, if image 42 was shown last, IMAGE_ID holds "42" and a second payload
            // for 42 is ignored here.
            String shownImageId = prefs.preferences.getString("IMAGE_ID", "");
            String imageId = String.valueOf(q.getId());
            if (!abs_path.isEmpty() && !shownImageId.equals(imageId)) {
                not_id = nextNotificationId(context, prefs);
                // The big-picture style replaces the big-text style set above; bigLargeIcon(null)
                // hides the large icon while the notification is expanded.
                NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle();
                bigPictureStyle.bigPicture(bigImage);
                bigPictureStyle.bigLargeIcon(null);
                bigPictureStyle.setSummaryText(message);
                bigPictureStyle.setBigContentTitle(title);

                builder.setStyle(bigPictureStyle);
                builder.setLargeIcon(bigImage);
                Intent notificationIntent = new Intent(context, MainActivity.class);
                notificationIntent.putExtra("IMAGE_AUTHOR", String.valueOf(q.getA()));
                notificationIntent.putExtra("IMAGE_AUTHOR_URL", String.valueOf(q.getAu()));
                notificationIntent.putExtra("IMAGE_PATH", String.valueOf(q.getP()));
                notificationIntent.putExtra("IMAGE_ID", String.valueOf(q.getId()));
                notificationIntent.putExtra("NOT_ID", not_id);
                notificationIntent.putExtra("TYPE", "IMAGE");
                notificationIntent.putExtra("PENDING_INFO", pending_info);
                notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                TaskStackBuilder taskStackBuilder = TaskStackBuilder.create(context);
                taskStackBuilder.addParentStack(MainActivity.class);
                taskStackBuilder.addNextIntent(notificationIntent);
                // Request code not_id keeps this PendingIntent apart from those of earlier
                // notifications.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, not_id, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

                builder.setContentIntent(pendingIntent);
                notificationManager.notify(not_id, builder.build());
                playNotificationSound(context);
                saveImageState(context, q);
                prefs.editor.putString("KEY_REMOTE_NOT_IMAGE", "");
                prefs.editor.commit();

            }


        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }


    /**
     * Records q as the last shown image in preferences and in lastImageId, sets
     * IS_NOTIFICATION_OPENED to false and reassigns the shared prefs. Each value is committed on
     * its own; String.valueOf stores a null author, author URL or path as the text "null". For q
     * with id 42 this writes IMAGE_ID "42" and sets lastImageId to 42, so showImageNotification
     * and handleNotificationJson both skip id 42 afterwards.
     */
    public static void saveImageState(Context ctx, QuoteImage q) {
        try {
            prefs = PrefsHelper.getInstance(ctx);
            prefs.editor.putString("IMAGE_AUTHOR", String.valueOf(q.getA()));
            prefs.editor.commit();
            prefs.editor.putString("IMAGE_AUTHOR_URL", String.valueOf(q.getAu()));
            prefs.editor.commit();
            prefs.editor.putString("IMAGE_PATH", String.valueOf(q.getP()));
            prefs.editor.commit();
            prefs.editor.putString("IMAGE_ID", String.valueOf(q.getId()));
            prefs.editor.commit();
            prefs.editor.putBoolean("IS_NOTIFICATION_OPENED", false);
            prefs.editor.commit();
            lastImageId=q.getId();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Stores the story shown by showTextNotification under the STORY_ keys, with the position
     * reset to 0 and each field turned to text by String.valueOf; it also reassigns the shared
     * prefs field.
     */
    public static void saveStoryState(Context ctx, QuoteItem item) {
        try {
            prefs = PrefsHelper.getInstance(ctx);
            prefs.editor.putInt("STORY_POS", 0);
            prefs.editor.commit();
            prefs.editor.putString("STORY_AUTHOR", String.valueOf(item.author));
            prefs.editor.commit();
            prefs.editor.putString("STORY_DESCRIPTION", String.valueOf(item.description));
            prefs.editor.commit();
            prefs.editor.putString("STORY_ID", String.valueOf(item.id));
            prefs.editor.commit();
            prefs.editor.putString("STORY_READ", String.valueOf(item.read));
            prefs.editor.commit();
            prefs.editor.putString("STORY_FAVOURITE", String.valueOf(item.favourite));
            prefs.editor.commit();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }



    /**
     * Returns the next notification id from a counter kept under NOT_ID, starting from 100 when
     * absent: the first call returns 101, the next 102. The prefs parameter shadows the static
     * field, so the null fallback only fills the local copy. If reading or writing fails the error
     * is logged and 100, or the already incremented id, is returned, which can match an id handed
     * out before.
     */
    public static int nextNotificationId(Context context, PrefsHelper prefs) {
        int not_id = 100;
        try {
            if (prefs == null)
                prefs = PrefsHelper.getInstance(context);
            int last_id = prefs.preferences.getInt("NOT_ID", 100);
            not_id = last_id + 1;
            prefs.editor.putInt("NOT_ID", not_id);
            prefs.editor.commit();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return not_id;

    }

    /**
     * Parses a remote image payload into a QuoteImage and hands it to retryImageNotification
     * unless path is empty or the id equals lastImageId. Missing keys become empty strings, except
     * PENDING_INFO, which defaults to "IMAGE". Only JSONException is caught: an absent or
     * non-numeric id makes Integer.parseInt throw NumberFormatException to the caller.
     */
    public static void handleNotificationJson(Context context, String data) {
        try {
            JSONObject obj = new JSONObject(data);
            String title = obj.has("not_title") ? obj.getString("not_title") : "";
            String msg = obj.has("not_msg") ? obj.getString("not_msg") : "";
            String id = obj.has("id") ? obj.getString("id") : "";
            String path = obj.has("path") ? obj.getString("path") : "";
            String author = obj.has("author") ? obj.getString("author") : "";
            String author_u = obj.has("authorURL") ? obj.getString("authorURL") : "";
            String pending_info = obj.has("PENDING_INFO") ? obj.getString("PENDING_INFO") : "IMAGE";
            int _quote_id = Integer.parseInt(id);


            QuoteImage q = new QuoteImage();
            q.setId(Integer.parseInt(id));
            q.setP(path);
            q.setA(author);
            q.setAu(author_u);
            // retryImageNotification reads prefs on its failure path, so it is filled here first.
            if (prefs == null) {
                prefs = PrefsHelper.getInstance(context);
            }
            // Example: after image 42 was shown, lastImageId is 42 and a repeated payload with id
            // "42" stops here.
            if (!path.isEmpty() && lastImageId!=_quote_id) {
                retryImageNotification(context, title, msg, pending_info, q, data);
            }
        } catch (JSONException e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Downloads q's image and posts it, or on a failed download schedules one delayed retry per
     * image id. temp is the original JSON payload; it is stored with PENDING_INFO set to
     * FAILED_IMAGE under KEY_REMOTE_NOT_IMAGE. The download blocks the calling thread for up to
     * the Glide timeout plus the fallback request.
     */
    public static void retryImageNotification(final Context context, final String title, final String msg, final String pending_info, final QuoteImage q, String temp) {

        try {
            String abs_path = AppUtils.imageUrl(q.getP());
            if (!abs_path.isEmpty()) {

                Bitmap myBitmap = null;
                myBitmap = downloadBitmap(context, abs_path);

                if (myBitmap != null) {
                    showImageNotification(context, title, msg, pending_info, q, myBitmap);
                } else {
                    // Id of the last image whose download failed; a second failure for the same id
                    // schedules nothing more.
                    String global_id_str = prefs.preferences.getString("KEY_IMAGE_NOT_FAILED_ID", "").trim();
                    String not_id_str = String.valueOf(q.getId()).trim();
                    // retry only once per image id, after a random delay in minutes
                    if (!global_id_str.equals(not_id_str)) {
                        // nextInt(11) picks index 0 to 10, so the delay is one of the 11 listed
                        // minutes. Example: at 23:50 with 15 minutes the calendar rolls to 00:05,
                        // giving h=0 and m=5; scheduleRetryWork then sees 00:05 today as past and
                        // moves it to tomorrow, so the delay is about 15 minutes.
                        int minutes = new int[]{5,7,10,13,15,18,20,22, 25, 27,30}[new Random().nextInt(11)];
                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MINUTE, minutes);
                        final int h = calendar.get(Calendar.HOUR_OF_DAY);
                        final int m = calendar.get(Calendar.MINUTE);
                        scheduleRetryWork(h,m,context);
                        prefs.editor.putString("KEY_IMAGE_NOT_FAILED_ID", not_id_str);
                        prefs.editor.commit();
                        // Other keys of the original payload are kept; only PENDING_INFO is
                        // overwritten.
                        JSONObject jsonObject = new JSONObject(temp);
                        jsonObject.put("PENDING_INFO", "FAILED_IMAGE");
                        prefs.editor.putString("KEY_REMOTE_NOT_IMAGE", jsonObject.toString());
                        prefs.editor.commit();
                    }

                }
            }


        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Fetches the image at abs_path as a Bitmap, first through Glide with a 60-second timeout and
     * full disk caching, then, if that throws or yields null, through a plain HttpURLConnection
     * decoded by BitmapFactory. Returns null when both fail or the bytes do not decode; errors are
     * logged, never thrown.
     */
    public static Bitmap downloadBitmap(Context context, String abs_path) {

        Bitmap bitmap=null;
        try {
            FutureTarget<Bitmap> futureTarget =
                    Glide.with(context)
                            .asBitmap()
                            .load(abs_path)
                            .timeout(60000)
                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                            .submit();
            // get() waits for the submitted Glide request to finish, turning the asynchronous load
            // into a blocking call.
            bitmap = futureTarget.get();
        } catch (Exception e) {
            bitmap=null;
            AppUtils.logError(e);
        }

        if(bitmap==null) {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(abs_path).openConnection();
                connection.setDoInput(true);
                connection.connect();
                InputStream input = connection.getInputStream();
                // decodeStream returns null for data that is not an image, which reaches the
                // caller as a failed download.
                bitmap = BitmapFactory.decodeStream(input);
                input.close();
                connection.disconnect();
            } catch (Exception e) {
                bitmap=null;
                AppUtils.logError(e);
            }
        }

        return bitmap;
    }


    /**
     * Turns an hour and minute into a delay from now and enqueues one PictureNotificationWorker
     * run after it, requiring a connected network. A time already past today moves to tomorrow.
     * Example: at 10:00:30 a target of 10:05 gives dueDate 10:05:00 and a delay of 4 minutes 30
     * seconds; a target of 9:55 gives 9:55 tomorrow, almost 24 hours. Each call enqueues a new,
     * separate request.
     */
    public static void scheduleRetryWork(int hour, int minute, Context context) {
        try{
        Calendar currentDate = Calendar.getInstance();

        Calendar dueDate = Calendar.getInstance();
        dueDate.set(Calendar.HOUR_OF_DAY, hour);
        dueDate.set(Calendar.MINUTE, minute);
        dueDate.set(Calendar.SECOND, 0);
        if (dueDate.before(currentDate)) {
            dueDate.add(Calendar.DAY_OF_MONTH, 1);
        }

        long timeDiff = dueDate.getTimeInMillis() - currentDate.getTimeInMillis();

        // one-time work that needs a network connection, delayed until the due time
        Constraints constraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

            OneTimeWorkRequest uploadWorkRequest = new OneTimeWorkRequest.Builder(PictureNotificationWorker.class)
                    .setConstraints(constraints)
                    .setInitialDelay(timeDiff, TimeUnit.MILLISECONDS)
                    .build();

            WorkManager.getInstance(context)
                    .enqueue(uploadWorkRequest);

        }catch (Exception e){
            AppUtils.logError(e);
        }

    }

    /**
     * Cancels the alarm whose broadcast PendingIntent to AlarmReceiver has request code 100, then
     * disables the AlarmReceiver component so it stops receiving broadcasts; DONT_KILL_APP keeps
     * the app process alive through the change.
     */
    public static void cancelDailyAlarm(Context context) {
        try {
            Intent alarmIntent = new Intent(context, AlarmReceiver.class);
            // An alarm is matched by an equal intent and request code; FLAG_UPDATE_CURRENT creates
            // a PendingIntent if none exists, so there is one to pass to the cancel calls below
            // even if no alarm was set.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 100, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
            if (pendingIntent != null) {
                pendingIntent.cancel();
            }
            ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
            PackageManager pm = context.getPackageManager();
            pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Cancels the AlarmReceiver alarm set with this request code, truncated to int the same way as
     * in scheduleDailyAlarm, so passing the value scheduleDailyAlarm returned rebuilds its request
     * code. Unlike cancelDailyAlarm it leaves the receiver component enabled.
     */
    public static void cancelAlarm(Context context, long requestCode) {
        try {
            Intent myIntent;
            PendingIntent pendingIntent;
            myIntent = new Intent(context, AlarmReceiver.class);

            pendingIntent = PendingIntent.getBroadcast(context, (int) requestCode, myIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null) {
                alarmManager.cancel(pendingIntent);
            }
            if (pendingIntent != null) {
                pendingIntent.cancel();
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }


    /**
     * Creates channel "1000" on API 26 and later if it does not yet exist, with high importance,
     * lights, no vibration, a badge, public lockscreen visibility and the default notification
     * tone when one is available. Because an existing channel is left untouched, this method does
     * not apply changed settings to a channel that was already created.
     */
    public static void createNotificationChannel(NotificationManager notificationManager) {

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                Uri audioUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                if (notificationManager.getNotificationChannel("1000") == null) {
                    // This id must match the one given to each builder.
                    NotificationChannel notificationChannel = new NotificationChannel("1000", "CHANNEL_GOOD_LIFE_THOUGHTS", NotificationManager.IMPORTANCE_HIGH);
                    notificationChannel.setDescription("This is Good Thoughts Channel");
                    notificationChannel.enableLights(true);
                    notificationChannel.setLightColor(Color.RED);
                    notificationChannel.setVibrationPattern(new long[]{0});
                    notificationChannel.enableVibration(false);
                    notificationChannel.setShowBadge(true);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    if (audioUri != null)
                        notificationChannel.setSound(audioUri, new AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).setUsage(AudioAttributes.USAGE_NOTIFICATION).build());
                    notificationManager.createNotificationChannel(notificationChannel);
                }
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Plays the default notification tone once through a new MediaPlayer, at a volume derived from
     * the ring stream level, and lets ReleasePlayerListener free the player when it ends. Any
     * exception, including a null player from MediaPlayer.create, is swallowed without logging.
     */
    public static void playNotificationSound(Context c) {

        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (alarmSound != null) {
                MediaPlayer mMediaPlayer = MediaPlayer.create(c, alarmSound);
                AudioManager audiomanager = (AudioManager) c.getSystemService(Context.AUDIO_SERVICE);
                int currentvolume = audiomanager.getStreamVolume(AudioManager.STREAM_RING);
                int maxvolume = audiomanager.getStreamMaxVolume(AudioManager.STREAM_RING);
                // Playback goes to the music stream even though the volume is read from the ring
                // stream.
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                // Logarithmic volume from the ring level: with max 7 and current 3, 1 -
                // ln(4)/ln(7) is about 0.29; with current 0 it is 1 - 1 = 0, so a silenced ringer
                // gives a silent tone.
                float log1 = (float) (1 - (Math.log(maxvolume - currentvolume) / Math.log(maxvolume)));
                mMediaPlayer.setVolume(log1, log1);
                mMediaPlayer.setOnCompletionListener(new ReleasePlayerListener(mMediaPlayer));

                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Sets a daily repeating RTC_WAKEUP alarm to AlarmReceiver at the next occurrence of
     * hour:minute, enables the receiver component, and returns the first trigger time in epoch
     * milliseconds. Unlike the other methods it has no catch, so failures reach the caller.
     * Example: at 18:00 a request for 7:30 first fires at 7:30:00 tomorrow.
     */
    public static long scheduleDailyAlarm(Context context, int hour, int minute) {

        Calendar currentDate = Calendar.getInstance();

        Calendar dueDate = Calendar.getInstance();
        dueDate.set(Calendar.HOUR_OF_DAY, hour);
        dueDate.set(Calendar.MINUTE, minute);
        dueDate.set(Calendar.SECOND, 0);
        if (dueDate.before(currentDate)) {
            dueDate.add(Calendar.DAY_OF_MONTH, 1);
        }

        long alarmTimeLong = dueDate.getTimeInMillis();

        // The request code is the low 32 bits of the trigger time, so times that differ in those
        // bits get separate PendingIntents; scheduling the same time again yields the same one,
        // and setRepeating then replaces that alarm instead of adding another. cancelAlarm
        // rebuilds this code from the returned value.
        int requestCode = (int) alarmTimeLong;
        Intent intent = new Intent(context, AlarmReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTimeLong, AlarmManager.INTERVAL_DAY, pendingIntent);
        ComponentName receiver = new ComponentName(context, AlarmReceiver.class);
        PackageManager pm = context.getPackageManager();
        pm.setComponentEnabledSetting(receiver, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);

        return alarmTimeLong;
    }

}
