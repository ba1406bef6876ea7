/*
 * Drives the push message service with data messages of each type and checks what each stores,
 * queues or posts. send() runs onMessageReceived on its own thread and waits for it to finish, as
 * a background delivery would. Local time is fixed at 10:00 and the work manager is started before
 * each test. Images and stub files are served from a temporary folder named by "stubs.data", and
 * everything is torn down afterwards. The tests cover stored quotes and their edits, announcements
 * and version updates within quiet hours, delayed picture notifications, articles, and video
 * notifications with their watch and dismiss actions.
 */
package com.galnonia.goodlifethoughts.scheduling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.preference.PreferenceManager;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import com.galnonia.goodlifethoughts.Screens;
import com.galnonia.goodlifethoughts.activities.DetailArticleActivity;
import com.galnonia.goodlifethoughts.activities.DetailQuoteImageActivity;
import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.galnonia.goodlifethoughts.receiver.VideoDismissActionReceiver;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.messaging.RemoteMessage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.TimeZone;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import app.ads.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final TimeZone zone = TimeZone.getDefault();
    private final Application app = RuntimeEnvironment.getApplication();
    private PrefsHelper prefs;
    private MyFirebaseMessagingService service;

    @Before
    public void setUp() throws Exception {
        prefs = PrefsHelper.getInstance(app);
        prefs.editor.clear().commit();
        // 10:00 is within the hours when notifications are allowed; one test later moves the clock
        // to 23:30 to fall outside them.
        Notices.setLocalTime(10, 0);
        Notices.startWorkManager(app);
        service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // Stub files written under the temporary folder are read through this property.
        System.setProperty("stubs.data", folder.getRoot().getPath());
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        Notices.stopWorkManager();
        System.clearProperty("stubs.data");
        // Stops the image server that picture() starts.
        Screens.stopServingImages();
    }

    /** Delivers a data message as FCM does: on a background thread of the service. */
    private void send(String... keysAndValues) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("app@fcm.googleapis.com");
        // Arguments are key/value pairs; an odd count would make the last key read past the array
        // end.
        for (int i = 0; i < keysAndValues.length; i += 2) message.addData(keysAndValues[i], keysAndValues[i + 1]);
        // The handler runs off the test thread, as a background delivery would; waiting for the
        // thread to end makes its direct effects visible before the assertions.
        Thread delivery = new Thread(() -> service.onMessageReceived(message.build()));
        delivery.start();
        Screens.waitUntil(() -> !delivery.isAlive());
    }

    private List<Notification> posted() {
        return Notices.posted(app);
    }

    private static Intent tap(Notification notification) {
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    /** Opens the app from the notification and returns the screen it goes on to. */
    private static Intent opened(Intent tap) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, tap).setup().get();
        Screens.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        return shadowOf(main).getNextStartedActivity();
    }

    private void file(String path, byte[] content) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content);
    }

    private void picture(String path) throws Exception {
        // Writing an empty file first creates the parent folders that ImageIO does not create.
        file(path, new byte[0]);
        // A real 8×6 PNG, so the code that decodes the picture receives a valid image.
        ImageIO.write(new BufferedImage(8, 6, BufferedImage.TYPE_INT_RGB), "png", new File(folder.getRoot(), path));
        Screens.serveImages(new File(folder.getRoot(), "storage"));
    }

    private String quoteText(int id) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("good.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
             Cursor row = db.rawQuery("SELECT DESCRIPTION FROM QUOTE_DETAILS WHERE ID = ?", new String[]{String.valueOf(id)})) {
            return row.moveToFirst() ? row.getString(0) : null;
        }
    }

    @Test
    public void newQuoteIsStoredAndNotifiedAndUpdateMessageChangesItsText() {
        // APP_NOT_INSERT with dbSave "true" saves the quote under its own id, 99001, and posts it
        // with the given title and text.
        send("type", "APP_NOT_INSERT", "dbSave", "true", "silent", "false",
                "notification", "[{\"id\":\"99001\",\"catId\":\"1166\",\"title\":\"Morning\",\"desc\":\"Start small, start now.\"}]");
        Screens.waitUntil(() -> quoteText(99001) != null);
        assertEquals("Start small, start now.", quoteText(99001));
        assertEquals(1, posted().size());
        assertEquals("Morning", posted().get(0).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Start small, start now.", Notices.text(posted().get(0)));
        Intent tap = tap(posted().get(0));
        assertEquals(MainActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("99001", tap.getStringExtra("STORY_ID"));

        // APP_NOT_UPDATE only changes the stored text of the same id; no second notification is
        // posted.
        send("type", "APP_NOT_UPDATE", "notification", "[{\"id\":\"99001\",\"desc\":\"Start now.\"}]");
        Screens.waitUntil(() -> "Start now.".equals(quoteText(99001)));
        assertEquals(1, posted().size());
    }

    @Test
    public void announcementsUpdatesAndAppPromotionsNotifyOnlyWithinHours() {
        send("type", "APP_NOTIFY", "not_title", "Hello", "not_msg", "A note");
        send("type", "APP_UPDATE", "appVersion", "1.5", "silent", "false", "not_title", "Update", "not_msg", "Version 1.5");
        send("type", "APP_UPDATE", "appVersion", "0.9", "silent", "false", "not_title", "Old", "not_msg", "Version 0.9");
        send("type", "APP_NEW", "silent", "false", "notification",
                "{\"package\":\"com.other.app\",\"not_title\":\"Try\",\"not_msg\":\"Other app\",\"bannerUrl\":\"b.png\",\"rating\":\"4.5\"}");
        send("type", "APP_NEW", "silent", "false", "notification", "{\"package\":\"" + app.getPackageName() + "\",\"not_title\":\"Self\",\"not_msg\":\"x\"}");
        // Three are posted: the announcement, the other app's promotion and version 1.5. Version
        // 0.9 is not posted, and neither is a promotion of this app itself.
        assertEquals("[A note, Other app, Version 1.5]", posted().stream().map(Notices::text).sorted().collect(Collectors.toList()).toString());
        for (Notification n : posted()) assertEquals(MainActivity.class.getName(), tap(n).getComponent().getClassName());
        // The last version received, 0.9, is stored even though it was not announced.
        assertEquals("0.9", prefs.preferences.getString("NEW_VERSION", ""));
        // The promotion is stored as title, message, package, banner and rating joined by "@@".
        assertEquals("Try@@Other app@@com.other.app@@b.png@@4.5", prefs.preferences.getString("NEW_APP", ""));
        prefs.editor.putString("VERSION_NAME", "1.9").commit();
        send("type", "APP_UPDATE", "appVersion", "1.10", "silent", "false", "not_title", "Update", "not_msg", "Version 1.10");
        send("type", "APP_UPDATE", "appVersion", "1.9.1", "silent", "false", "not_title", "Update", "not_msg", "Version 1.9.1");
        // With VERSION_NAME at 1.9, both 1.10 and 1.9.1 are expected to notify: 3 + 2 = 5. So 1.10
        // counts as newer than 1.9, compared part by part and not as text.
        assertEquals(5, posted().size());

        Notices.setLocalTime(23, 30);
        send("type", "APP_NOTIFY", "not_title", "Late", "not_msg", "Too late");
        // At 23:30 an announcement is dropped, so the count stays at 5.
        assertEquals(5, posted().size());
    }

    @Test
    public void laterPictureIsStoredAndQueuedAndTheWorkerShowsItOpeningThePicture() throws Exception {
        picture("storage/pics/p1.png");
        // A picture message for 21:00 received at 10:00 is not shown yet: its info is saved and a
        // worker is queued.
        send("type", "APP_NOT_IMAGE", "notification", "{\"id\":\"7301\",\"path\":\"pics/p1.png\",\"author\":\"Ann\","
                + "\"authorURL\":\"https://ann.example\",\"not_title\":\"New picture\",\"not_msg\":\"Look\",\"time\":\"21:00\"}");
        assertEquals("PENDING_IMAGE", new JSONObject(prefs.preferences.getString("KEY_REMOTE_NOT_IMAGE", "{}")).getString("PENDING_INFO"));
        List<WorkInfo> queued = WorkManager.getInstance(app).getWorkInfosByTag(PictureNotificationWorker.class.getName()).get();
        assertEquals(1, queued.size());
        assertEquals(WorkInfo.State.ENQUEUED, queued.get(0).getState());
        assertTrue(posted().isEmpty());

        // Starts the queued work now instead of waiting until 21:00.
        WorkManagerImpl.getInstance(app).startWork(queued.get(0).getId().toString());
        // Showing the picture sets the saved pending info to an empty string, which marks it done.
        Screens.waitUntil(() -> "".equals(prefs.preferences.getString("KEY_REMOTE_NOT_IMAGE", null)));
        assertEquals(1, posted().size());
        Intent tap = tap(posted().get(0));
        assertEquals("pics/p1.png", tap.getStringExtra("IMAGE_PATH"));
        assertEquals("PENDING_IMAGE", tap.getStringExtra("PENDING_INFO"));
        assertEquals(DetailQuoteImageActivity.class.getName(), opened(tap).getComponent().getClassName());
    }

    @Test
    public void articleNotificationWithItsPictureOpensTheArticle() throws Exception {
        picture("storage/articles/a3.png");
        // The article the app is expected to load for id 3, as a stub file under firestore.
        file("firestore/articles.json", "[{\"id\":3,\"title\":\"Calm\",\"author\":\"W\",\"content\":\"<p>Calm</p>\"}]".getBytes("UTF-8"));
        // Clears FirebaseFirestore's static instance field, so no instance made earlier is reused.
        Field store = FirebaseFirestore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        String article = "{\"id\":\"3\",\"not_title\":\"Read\",\"not_msg\":\"Calm mind\",\"thumbnailUrl\":\"articles/a3.png\"}";

        send("type", "NEW_ARTICLE", "notification", article);
        assertEquals(1, posted().size());
        assertEquals("Calm mind", Notices.text(posted().get(0)));
        Intent tap = tap(posted().get(0));
        assertEquals("3", tap.getStringExtra("ARTICLE_ID"));
        assertEquals(DetailArticleActivity.class.getName(), opened(tap).getComponent().getClassName());
        // Opening the article stores it in MainActivity.selectedArticle, with the title from the
        // stub file.
        assertEquals("Calm", MainActivity.selectedArticle.title);

        // With article notifications turned off, the same message posts nothing new.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("key_article_notification_enable", false).commit();
        send("type", "NEW_ARTICLE", "notification", article);
        assertEquals(1, posted().size());
    }

    @Test
    public void videoNotificationOffersWatchAndDismissOncePerTopic() {
        String video = "{\"not_title\":\"Watch\",\"not_msg\":\"New talk\",\"videoUrl\":\"https://video.example/v1\",\"not_name\":\"talk1\"}";
        send("type", "NEW_VIDEO", "silent", "false", "notification", video);
        // A repeat of the same not_name is ignored, so only one notification is posted, and
        // "talk1" is recorded in VIDEO_RECEIVED_TOPICS.
        send("type", "NEW_VIDEO", "silent", "false", "notification", video);
        assertEquals(1, posted().size());
        Notification notification = posted().get(0);
        assertEquals("talk1", prefs.preferences.getString("VIDEO_RECEIVED_TOPICS", ""));
        // Both the tap and the WATCH action open the video URL directly; the second action is
        // DISMISS.
        assertEquals(Intent.ACTION_VIEW, tap(notification).getAction());
        assertEquals("https://video.example/v1", tap(notification).getDataString());
        assertEquals("WATCH", notification.actions[0].title.toString());
        assertEquals("https://video.example/v1", shadowOf(notification.actions[0].actionIntent).getSavedIntent().getDataString());
        assertEquals("DISMISS", notification.actions[1].title.toString());

        // A new topic posts a second notification.
        send("type", "NEW_VIDEO", "silent", "false", "notification", video.replace("talk1", "talk2").replace("New talk", "Next talk"));
        assertEquals(2, posted().size());
        Intent dismiss = shadowOf(notification.actions[1].actionIntent).getSavedIntent();
        assertEquals(VideoDismissActionReceiver.class.getName(), dismiss.getComponent().getClassName());
        // The dismiss action removes only the first notification, leaving the talk2 one.
        new VideoDismissActionReceiver().onReceive(app, dismiss);
        assertEquals(1, posted().size());
        assertEquals("Next talk", Notices.text(posted().get(0)));
    }
}
