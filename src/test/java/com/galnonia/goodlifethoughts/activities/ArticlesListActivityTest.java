/*
 * Tests the article list screen against Firestore data read from a JSON file in a temporary folder
 * named by the stubs.data property. Each test writes nine articles and clears Firestore's cached
 * instance by reflection so the new data is read. It also empties MainActivity's static article
 * list and paging cursor, which the screen fills. The first page shows the seven highest ids.
 * Scrolling to the end loads the last two, and tapping a row opens the detail screen for that
 * article.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.Screens;
import com.google.firebase.firestore.FirebaseFirestore;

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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.model.Article;

@RunWith(RobolectricTestRunner.class)
public class ArticlesListActivityTest {
    @Rule
    public TemporaryFolder data = new TemporaryFolder();

    @Before
    public void setUp() throws Exception {
        // Firestore documents in the shared order of ids 4, 9, 1, 7, 2, 8, 3, 6, 5 (the query orders them)
        StringBuilder json = new StringBuilder("[");
        // A comma goes in only once the builder holds more than the opening bracket, which keeps
        // the list valid. Article n gets title "Article n", author "Writer n" and content "<p>Text
        // n</p>".
        for (int id : new int[]{4, 9, 1, 7, 2, 8, 3, 6, 5}) {
            json.append(json.length() > 1 ? "," : "").append("{\"id\":").append(id)
                    .append(",\"title\":\"Article ").append(id).append("\",\"author\":\"Writer ").append(id)
                    .append("\",\"content\":\"<p>Text ").append(id).append("</p>\"}");
        }
        File dir = data.newFolder("firestore");
        Files.write(new File(dir, "articles.json").toPath(), json.append("]").toString().getBytes("UTF-8"));
        // The data root is set before Firestore is created, so the new instance reads this folder.
        System.setProperty("stubs.data", data.getRoot().getPath());
        // FirebaseFirestore keeps a static instance. Setting it to null makes the next getInstance
        // build a new one.
        Field store = FirebaseFirestore.class.getDeclaredField("instance");
        store.setAccessible(true);
        store.set(null, null);
        // These statics outlive each screen, so they are reset so that the screen starts again
        // from the first page.
        MainActivity.articleList = new ArrayList<>();
        MainActivity.lastArticleDoc = null;
    }

    @After
    public void tearDown() {
        // Clearing the property keeps later tests from reading this test's folder.
        System.clearProperty("stubs.data");
    }

    @Test
    public void listShowsNewestArticlesLoadsNextPageAtEndAndOpensTappedOne() {
        ArticlesListActivity list = Robolectric.buildActivity(ArticlesListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticlesListActivity.class)).setup().get();
        // Waits for the adapter and at least one laid-out row before reading the screen.
        Screens.waitUntil(() -> list.articlesAdapter != null && list.recyclerView.getChildCount() > 0);
        Screens.print(list);
        // The first page holds ids 9 down to 3.
        assertEquals(new HashSet<>(Arrays.asList(9, 8, 7, 6, 5, 4, 3)), ids());
        List<String> shown = titlesOf(list.recyclerView);
        // Only rows currently laid out are read, so the check is that they belong to the first
        // page, not that all seven are visible.
        assertTrue(shown.toString(), !shown.isEmpty() && Arrays.asList("Article 9", "Article 8", "Article 7",
                "Article 6", "Article 5", "Article 4", "Article 3").containsAll(shown));

        RecyclerView recycler = list.recyclerView;
        // Scrolling to the last item loads the next page, adding ids 2 and 1 for nine in all.
        recycler.scrollToPosition(list.articlesAdapter.getItemCount() - 1);
        Screens.waitUntil(() -> MainActivity.articleList.size() == 9);
        assertEquals(new HashSet<>(Arrays.asList(9, 8, 7, 6, 5, 4, 3, 2, 1)), ids());
        assertEquals(9, list.articlesAdapter.getItemCount());
        // A further scroll to the end is waited on through loadingFlag, and no tenth article
        // appears.
        recycler.scrollToPosition(8);
        Screens.waitUntil(() -> list.loadingFlag);
        assertEquals(9, MainActivity.articleList.size());

        // The last visible row is tapped. Its title must match both MainActivity.selectedArticle
        // and the detail screen's title.
        int position = ((LinearLayoutManager) recycler.getLayoutManager()).findLastVisibleItemPosition();
        View row = recycler.findViewHolderForAdapterPosition(position).itemView;
        String tapped = ((TextView) row.findViewById(R.id.row_article_title)).getText().toString();
        row.performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(DetailArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(tapped, MainActivity.selectedArticle.getTitle());
        DetailArticleActivity detail = Robolectric.buildActivity(DetailArticleActivity.class, next).setup().get();
        assertEquals(tapped, detail.titleView.getText().toString());
    }

    @Test
    public void aSecondSnapshotOfTheQueryLeavesEachArticleOnce() {
        ArticlesListActivity list = Robolectric.buildActivity(ArticlesListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticlesListActivity.class)).setup().get();
        // Waits for the first page of seven before asking again.
        Screens.waitUntil(() -> MainActivity.articleList.size() == 7);
        list.fetchArticlesOnline(); // the same query result arrives again
        // After the same documents arrive a second time, the count stays at seven, so articles
        // already in the list are not added twice.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, MainActivity.articleList.size());
    }

    @Test
    public void failedQueryClosesTheProgressDialog() throws Exception {
        // Text that is not a JSON list makes the query fail. The list must stay empty and the
        // progress dialog must be dismissed.
        Files.write(new File(data.getRoot(), "firestore/articles.json").toPath(), "not a list".getBytes("UTF-8"));
        ArticlesListActivity list = Robolectric.buildActivity(ArticlesListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticlesListActivity.class)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, MainActivity.articleList.size());
        assertFalse(list.progressDialog.isShowing());
    }

    /**
     * Gathers the ids into a set, so order is ignored. The duplicate check relies on the list size
     * instead.
     */
    private static Set<Integer> ids() {
        Set<Integer> ids = new HashSet<>();
        for (Object article : MainActivity.articleList) {
            ids.add(((Article) article).getId());
        }
        return ids;
    }

    /**
     * Reads titles only from rows currently attached to the RecyclerView.
     */
    private static List<String> titlesOf(RecyclerView recycler) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            titles.add(((TextView) recycler.getChildAt(i).findViewById(R.id.row_article_title)).getText().toString());
        }
        return titles;
    }
}
