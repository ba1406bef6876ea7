/*
 * Checks that the video list reads its entries from a JSON file in the stub data folder and that a
 * tap opens the video's URL. Setup writes two videos to storage/data/videos_info.json and clears
 * the cached MainActivity.videosJson, so the list must load the file. The test checks that a tap
 * starts nothing while no app can view the URL, and that it starts a chooser once a viewer is
 * registered.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.galnonia.goodlifethoughts.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class VideoListActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Two entries, so the list is expected to show exactly two rows.
        String json = "[" + video("Breathe", "https://videos.example.org/breathe") + ","
                + video("Walk", "https://videos.example.org/walk") + "]";
        File dir = data.newFolder("storage", "data");
        Files.write(new File(dir, "videos_info.json").toPath(), json.getBytes("UTF-8"));
        System.setProperty("stubs.data", data.getRoot().getPath());
        // The cached JSON is static; clearing it makes the screen read the file just written.
        MainActivity.videosJson = null;
    }

    /**
     * Builds one video entry; NAME is the lower-cased title, THUMBNAIL and SUB_URL are empty, and
     * every entry shares the same date and the duration "3:10".
     */
    private static String video(String title, String url) {
        return "{\"NAME\":\"" + title.toLowerCase() + "\",\"TITLE\":\"" + title + "\",\"THUMBNAIL\":\"\","
                + "\"UPLOADED_ON\":\"2024-05-01\",\"DURATION\":\"3:10\",\"URL\":\"" + url + "\",\"SUB_URL\":\"\"}";
    }

    @After
    public void tearDown() {
        System.clearProperty("stubs.data");
    }

    @Test
    public void listShowsVideosAndTapOpensTheVideo() {
        VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), VideoListActivity.class)).setup().get();
        // Rows appear after an asynchronous load, so the test waits for both.
        Screens.waitUntil(() -> videos.recyclerView.getChildCount() == 2);
        Screens.print(videos);
        assertTrue(Screens.visibleTexts(videos).containsAll(Arrays.asList("Breathe", "Walk", "3:10")));

        videos.recyclerView.getChildAt(1).performClick();
        // With no activity able to handle the URL, the tap is expected to start nothing.
        assertNull("nothing plays videos yet", shadowOf(videos).getNextStartedActivity());

        // Registers a placeholder player for the second video's exact URL, so the package manager
        // now resolves a VIEW intent for it.
        ResolveInfo player = new ResolveInfo();
        player.activityInfo = new ActivityInfo();
        player.activityInfo.packageName = "org.example.player";
        player.activityInfo.name = "org.example.player.Play";
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://videos.example.org/walk"));
        shadowOf(videos.getPackageManager()).addResolveInfoForIntent(view, player);
        videos.recyclerView.getChildAt(1).performClick();
        // The tap now starts a chooser wrapping a VIEW intent for the tapped row's URL.
        Intent chooser = shadowOf(videos).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent opened = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://videos.example.org/walk"), opened.getData());
    }
}
