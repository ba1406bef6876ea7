/*
 * Tests the online photo picker against a local HTTP server that stands in for both photo APIs.
 * Setup starts the server, points the system properties the app reads for its API bases at that
 * server, and clears the static photo list and the stored preferences. Each test sets `status` and
 * `body`, then opens the screen for one source. It then waits on a background load with
 * `Screens.waitUntil` and checks the rows, the recorded request paths, the credit dialogs and the
 * result returned to the caller.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.Screens;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import app.ads.PrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class OnlinePhotosListActivityTest {
    private HttpServer server;
    /**
     * Filled on the server's handler thread and read on the test thread, hence a copy-on-write
     * list.
     */
    private final List<String> requests = new CopyOnWriteArrayList<>();
    /**
     * Written by the test and read by the handler thread for each request, so the changes must be
     * visible across threads.
     */
    private volatile int status = 200;
    private volatile String body = "{}";
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the OS pick a free port; `base` is then built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String uri = exchange.getRequestURI().toString();
            // Image downloads are not recorded, so `requests` holds only API and download-tracking
            // calls, and indexes 0, 1 and 2 are the first, second and third searches.
            if (!uri.endsWith(".png")) requests.add(uri);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
        // The app reads these properties for its API base URLs; they are cleared after each test
        // so later tests reach the real defaults.
        System.setProperty("unsplash.api.base", base);
        System.setProperty("pixabay.api.base", base);
        // `photoItems` is static and outlives each screen, so it is emptied to keep one test's
        // results out of the next.
        MainActivity.photoItems.clear();
        // Also drops any stored earlier answer, which the error test depends on.
        PrefsHelper.getInstance(RuntimeEnvironment.getApplication()).editor.clear().commit();
    }

    @After
    public void stopServer() {
        server.stop(0);
        System.clearProperty("unsplash.api.base");
        System.clearProperty("pixabay.api.base");
    }

    /**
     * For each name, builds an Unsplash-style portrait result of 400x600 whose regular image is
     * `base/img/<name>.png` and whose author username is `u_<name>`. Its download tracking URL is
     * `base/dl/<name>?ixid=1`.
     */
    private String unsplash(String... names) {
        StringBuilder results = new StringBuilder();
        for (String name : names) {
            results.append(results.length() > 0 ? "," : "").append("{\"id\":\"").append(name)
                    .append("\",\"width\":400,\"height\":600,\"urls\":{\"regular\":\"").append(base).append("/img/").append(name)
                    .append(".png\",\"thumb\":\"").append(base).append("/thumb.png\"},\"user\":{\"username\":\"u_").append(name)
                    .append("\",\"name\":\"").append(name).append("\"},\"links\":{\"download\":\"d\",\"download_location\":\"")
                    .append(base).append("/dl/").append(name).append("?ixid=1\"}}");
        }
        // a landscape photo, which the screen leaves out
        results.append(results.length() > 0 ? "," : "").append("{\"id\":\"wide\",\"width\":900,\"height\":300,\"urls\":{},\"user\":{\"name\":\"Wide\"},\"links\":{\"download_location\":\"x\"}}");
        // Three total pages, so the screen sees more results beyond the first page.
        return "{\"total_pages\":3,\"results\":[" + results + "]}";
    }

    private OnlinePhotosListActivity open(String type) {
        // The `TYPE` extra picks which photo source the screen queries.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OnlinePhotosListActivity.class).putExtra("TYPE", type);
        return Robolectric.buildActivity(OnlinePhotosListActivity.class, intent).setup().get();
    }

    private static View row(OnlinePhotosListActivity activity, int position) {
        // Rows are bound asynchronously, so this waits until the holder for the given position
        // exists.
        Screens.waitUntil(() -> activity.photosRecyclerView.findViewHolderForAdapterPosition(position) != null);
        return activity.photosRecyclerView.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void unsplashListShowsPortraitPhotosWithAuthors() {
        body = unsplash("Ann", "Bob");
        OnlinePhotosListActivity activity = open("unsplash");
        // Three results come back but only two rows show, because the landscape one is dropped.
        Screens.waitUntil(() -> activity.photosAdapter.getItemCount() == 2 && activity.photosRecyclerView.getChildCount() == 2);

        assertEquals("Ann", ((TextView) row(activity, 0).findViewById(R.id.categoryOnlineAuthorButtonText)).getText().toString());
        assertEquals("Bob", ((TextView) row(activity, 1).findViewById(R.id.categoryOnlineAuthorButtonText)).getText().toString());
        // The first call asks for page 1 with 30 per page, using the screen's default `query`.
        assertTrue(requests.get(0), requests.get(0).startsWith("/search/photos?page=1&per_page=30&query=" + activity.query + "&"));
        assertEquals(View.GONE, activity.emptyLayout.getVisibility());

        // Tapping the author name opens a credit dialog.
        row(activity, 1).findViewById(R.id.categoryOnlineAuthorButtonText).performClick();
        TextView credit = ShadowDialog.getLatestDialog().findViewById(R.id.credits_img_id);
        assertEquals("Photo by Bob on Unsplash", credit.getText().toString());
        ((Spanned) credit.getText()).getSpans(0, credit.length(), ClickableSpan.class)[0].onClick(credit);
        // The first link in the credit opens the author's Unsplash profile, built from the
        // username, with tracking parameters appended.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().startsWith("https://unsplash.com/@u_Bob?utm_source="));
    }

    @Test
    public void pixabayListShowsPhotosAndCreditNamesAuthorAndSource() {
        // Pixabay results come under `hits`, with the author given as `user` plus `user_id`.
        body = "{\"hits\":[{\"id\":7,\"user\":\"Cleo\",\"user_id\":\"42\",\"webformatURL\":\"" + base + "/w.png\",\"largeImageURL\":\""
                + base + "/l.png\",\"pageURL\":\"https://pixabay.example/p/7\",\"imageWidth\":300,\"imageHeight\":500}]}";
        OnlinePhotosListActivity activity = open("pixabay");
        Screens.waitUntil(() -> activity.photosAdapter.getItemCount() == 1);
        // Pixabay is called on `/api/` with the key as the first parameter.
        assertTrue(requests.get(0), requests.get(0).startsWith("/api/?key="));

        row(activity, 0).findViewById(R.id.categoryOnlineAuthorButtonText).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        TextView credit = dialog.findViewById(R.id.credits_img_id);
        assertEquals("Photo by Cleo on Pixabay", credit.getText().toString());
        ClickableSpan[] links = ((Spanned) credit.getText()).getSpans(0, credit.length(), ClickableSpan.class);
        links[0].onClick(credit);
        // The author link joins name and id with a dash: Cleo and 42 give `users/Cleo-42`.
        assertEquals("https://pixabay.com/users/Cleo-42", shadowOf(activity).getNextStartedActivity().getDataString());
        links[1].onClick(credit);
        // The second link opens the photo's own page exactly as the API gave it.
        assertEquals("https://pixabay.example/p/7", shadowOf(activity).getNextStartedActivity().getDataString());
        dialog.findViewById(R.id.dialog_insta_close).performClick();
        assertTrue(!dialog.isShowing());
    }

    @Test
    public void searchBoxAndTagsAskTheApiForTheirWords() {
        body = unsplash("Ann");
        OnlinePhotosListActivity activity = open("unsplash");
        Screens.waitUntil(() -> activity.photosAdapter.getItemCount() == 1);

        // Set before the search so the server answers the search with the new body.
        body = unsplash("Lake1", "Lake2");
        activity.searchEditText.setText("lake");
        // The Done action on the keyboard starts a search for the box's text from page 1.
        activity.searchEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.waitUntil(() -> activity.photosAdapter.getItemCount() == 2);
        assertTrue(requests.get(1), requests.get(1).contains("page=1&per_page=30&query=lake&"));
        // The static list now holds the search results in place of the first load.
        assertEquals("Lake1", MainActivity.photoItems.get(0).author);

        // Changed before the tag tap so that tag's request gets this answer.
        body = unsplash("Wall");
        Screens.waitUntil(() -> activity.tagsRecyclerView.findViewHolderForAdapterPosition(0) != null);
        activity.tagsRecyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Waits for the third request as well, because the row count alone would already be 1 from
        // a stale list.
        Screens.waitUntil(() -> requests.size() == 3 && activity.photosAdapter.getItemCount() == 1);
        // The first tag searches for "wallpapers".
        assertTrue(requests.get(2), requests.get(2).contains("query=wallpapers&"));
        assertEquals("Wall", MainActivity.photoItems.get(0).author);
    }

    @Test
    public void tappingAPhotoTriggersItsDownloadAndReturnsItsUrl() {
        body = unsplash("Ann");
        OnlinePhotosListActivity activity = open("unsplash");
        Screens.waitUntil(() -> activity.photosAdapter.getItemCount() == 1);

        row(activity, 0).findViewById(R.id.categoryOnlineImageView).performClick();
        Screens.waitUntil(activity::isFinishing);
        // Tapping a photo first calls its download-tracking URL with the client id appended.
        assertTrue(requests.toString(), requests.contains("/dl/Ann?ixid=1&client_id=YOUR_UNSPLASH_ACCESS_KEY"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The screen finishes with RESULT_OK and hands back the photo's regular image URL.
        assertEquals(base + "/img/Ann.png", shadowOf(activity).getResultIntent().getStringExtra("ONLINE_IMAGE_URL"));
    }

    @Test
    public void errorsAndEmptyResultsShowTheEmptyState() {
        // A 429 answer shows the rate-limit message and hides the tag row.
        status = 429;
        body = "Rate Limit Exceeded";
        OnlinePhotosListActivity failed = open("unsplash");
        Screens.waitUntil(() -> failed.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(failed.getString(R.string.online_max_limit_exceeded_images_msg), failed.emptySearchHint.getText().toString());
        assertEquals(View.GONE, failed.tagsLayout.getVisibility());

        // A first good answer of four or more photos is kept and shown when the API fails later.
        status = 200;
        body = unsplash("A", "B", "C", "D");
        OnlinePhotosListActivity good = open("unsplash");
        Screens.waitUntil(() -> good.photosAdapter.getItemCount() == 4);
        // The static list is emptied so the four photos shown next can only come from the stored
        // earlier answer.
        MainActivity.photoItems.clear();
        status = 500;
        body = "oops";
        OnlinePhotosListActivity cached = open("unsplash");
        Screens.waitUntil(() -> cached.photosAdapter.getItemCount() == 4 && cached.emptyLayout.getVisibility() == View.GONE);

        status = 200;
        // An empty result for a search shows the no-results message, even though a stored answer
        // exists.
        body = "{\"total_pages\":0,\"results\":[]}";
        cached.searchEditText.setText("zzzz");
        cached.searchEditText.onEditorAction(EditorInfo.IME_ACTION_DONE);
        Screens.waitUntil(() -> cached.emptyLayout.getVisibility() == View.VISIBLE);
        assertEquals(cached.getString(R.string.online_search_no_results_msg), cached.emptySearchHint.getText().toString());
    }
}
