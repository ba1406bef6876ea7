/*
 * Runs the repository's loaders, inserters and updaters on the bundled quote database through its
 * read and write paths, then checks counts, categories and text rules. Each task answers through
 * the shared CALLBACK into the static RESULT slot. await drives the main looper until that slot
 * fills, then empties it for the next query, so queries run strictly one at a time. A fresh
 * repository is opened before each test and closed after it.
 */
package app.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.database.callback.AsyncCallbackTask;
import app.model.QuoteItem;

import com.galnonia.goodlifethoughts.Screens;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The quote loaders and writers as the screens and the push handler run them on the bundled quote DB. */
@RunWith(RobolectricTestRunner.class)
public class QuoteRepositoryTest {

    private QuoteRepository repo;

    @Before
    public void openBundledDatabase() {
        repo = new QuoteRepository(RuntimeEnvironment.getApplication());
    }

    @After
    public void close() {
        repo.close();
    }

    /**
     * Sends the task down the read path. await then blocks on the shared result slot.
     */
    private Object read(DatabaseCallback query) {
        return await(query, false);
    }

    /**
     * write selects repo.database.write, otherwise repo.database.read is used. The task must call
     * CALLBACK, or waitUntil fails after 20 seconds.
     */
    private Object await(DatabaseCallback task, boolean write) {
        if (write) repo.database.write(task); else repo.database.read(task);
        Screens.waitUntil(() -> RESULT.get() != null);
        // getAndSet(null) hands back the answer and clears the slot, so the next call waits for
        // its own answer.
        return RESULT.getAndSet(null);
    }

    private static final AtomicReference<Object> RESULT = new AtomicReference<>();
    private static final AsyncCallbackTask CALLBACK = new AsyncCallbackTask() {
        @Override
        public void onResponse(Object response) {
            // A null response is stored as the string "null", because an empty slot means no
            // answer has arrived yet.
            RESULT.set(response == null ? "null" : response);
        }
    };

    @SuppressWarnings("unchecked")
    private List<QuoteItem> quotes(DatabaseCallback query) {
        return (List<QuoteItem>) read(query);
    }

    /**
     * Builds an item with only id, category and description set. Its other fields keep their
     * defaults.
     */
    private static QuoteItem item(int id, int categoryId, String description) {
        QuoteItem item = new QuoteItem();
        item.id = id;
        item.categoryId = categoryId;
        item.description = description;
        return item;
    }

    @Test
    public void categoryAndRandomListsKeepAuthorsUnlessHidden() {
        // Category 1199 holds four bundled quotes, and each keeps its author after the <br /><br
        // /> break.
        List<QuoteItem> category = quotes(new CategoryQuotesLoader(repo, "1199", CALLBACK));
        assertEquals(4, category.size());
        for (QuoteItem q : category) assertEquals(1199, q.categoryId);
        assertTrue(category.stream().anyMatch(q -> q.description.equals("Good bread needs time.<br /><br />Proverb")));

        // QuoteListLoader returns 24 quotes drawn from six categories, each still carrying the
        // author break.
        List<QuoteItem> random = quotes(new QuoteListLoader(repo, CALLBACK));
        assertEquals(24, random.size());
        List<Integer> six = Arrays.asList(1300, 1173, 1166, 1187, 1155, 1185);
        for (QuoteItem q : random) assertTrue(six.contains(q.categoryId) && q.description.contains("<br /><br />"));

        // With showAuthorName false the loaders strip the author part, so no <br /> remains.
        repo.showAuthorName = false;
        for (QuoteItem q : quotes(new CategoryQuotesLoader(repo, "1199", CALLBACK))) {
            assertTrue(q.description, !q.description.contains("<br />"));
        }
        // An unknown category gives an empty list rather than null.
        assertEquals(0, quotes(new CategoryQuotesLoader(repo, "4242", CALLBACK)).size());
    }

    @Test
    public void shortQuoteRules() {
        // 59 x characters plus the 21-character suffix "<br /><br />Anonymous" make exactly 80,
        // the boundary for short quotes. Adding one more character gives 81.
        String eighty = "x".repeat(80 - 21) + "<br /><br />Anonymous";
        assertEquals(80, eighty.length());
        ArrayList<QuoteItem> added = new ArrayList<>(Arrays.asList(
                item(900, 1199, eighty), item(901, 1199, eighty + "y"), item(902, 1166, "Be kind.<br /><br />Anonymous")));
        // The inserter answers with the number of rows added, as a Long.
        assertEquals(3L, await(new QuoteInserter(repo, added, CALLBACK), true));

        // Length is judged on the stored text including the author part: the 80-character row is
        // kept and the 81-character one dropped. The returned text, however, has the author part
        // removed.
        List<QuoteItem> shortOnes = quotes(new ShortQuotesLoader(repo, CALLBACK));
        // 20 bundled rows are at most 80 characters long, plus the inserted 80- and 29-character ones
        assertEquals(22, shortOnes.size());
        assertTrue(shortOnes.stream().anyMatch(q -> q.id == 900) && shortOnes.stream().noneMatch(q -> q.id == 901));
        for (QuoteItem q : shortOnes) assertTrue(q.description, !q.description.contains("<br />"));

        // A limit of 500 returns 16 quotes from four categories, each longer than 12 characters
        // once the author is removed.
        List<QuoteItem> limited = quotes(new LimitedRandomQuery(repo, 500, CALLBACK));
        assertEquals(16, limited.size());
        List<Integer> four = Arrays.asList(1183, 1173, 1166, 1187);
        for (QuoteItem q : limited) {
            assertTrue(four.contains(q.categoryId) && q.description.length() > 12 && !q.description.contains("<br />"));
        }
        // The limit is applied before too-short quotes are dropped, and the inserted "Be kind." may be drawn
        int drawn = quotes(new LimitedRandomQuery(repo, 3, CALLBACK)).size();
        // "Be kind." is only 8 characters, so if it is drawn among the three it is dropped and two
        // remain.
        assertTrue(String.valueOf(drawn), drawn == 2 || drawn == 3);
    }

    @Test
    public void favouritesAndUnreadFollowTheFlagsTheScreensSet() {
        // No bundled quote starts as a favourite.
        assertEquals(0, quotes(new FavouritesQuotesLoader(repo, CALLBACK)).size());
        // updateField takes the id as a string, a column name and a value, as the screens pass
        // them.
        repo.updateField("30", "FAVOURITE", "1");
        List<QuoteItem> favourites = quotes(new FavouritesQuotesLoader(repo, CALLBACK));
        assertEquals(1, favourites.size());
        assertEquals(30, favourites.get(0).id);
        assertEquals("1", favourites.get(0).favourite);

        // UnreadQuoteQuery returns a single unread quote from one of the listed categories.
        List<QuoteItem> unread = quotes(new UnreadQuoteQuery(repo, CALLBACK));
        assertEquals(1, unread.size());
        assertTrue(Arrays.asList(1166, 1173, 1183, 1187, 1300, 1207).contains(unread.get(0).categoryId));
        // Everything of the six categories read except quote 34
        for (int id : new int[]{5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 21, 22, 23, 24, 33, 35, 36, 37, 38, 39, 40}) {
            // Marking every other quote read leaves only quote 34, which makes the pick
            // deterministic.
            repo.updateField(String.valueOf(id), "READ", "1");
        }
        unread = quotes(new UnreadQuoteQuery(repo, CALLBACK));
        assertEquals(1, unread.size());
        assertEquals(34, unread.get(0).id);
        assertEquals("Breathe, then decide.", unread.get(0).description);
        repo.updateField("34", "READ", "1");
        // Once everything is read, the query returns an empty list.
        assertEquals(0, quotes(new UnreadQuoteQuery(repo, CALLBACK)).size());
    }

    @Test
    public void pushedQuotesAreInsertedAndUpdated() {
        // Both pushed items carry id 0 and receive new rows in category 1300, which then holds six
        // quotes.
        ArrayList<QuoteItem> pushed = new ArrayList<>(Arrays.asList(item(0, 1300, "Pushed one.<br /><br />Sender"),
                item(0, 1300, "Pushed two.<br /><br />Sender")));
        assertEquals(2L, await(new QuoteInserter(repo, pushed, CALLBACK), true));
        List<QuoteItem> love = quotes(new CategoryQuotesLoader(repo, "1300", CALLBACK));
        assertEquals(6, love.size());
        QuoteItem one = love.stream().filter(q -> q.description.startsWith("Pushed one.")).findFirst().get();
        // New rows start with READ and FAVOURITE both "0".
        assertEquals("0", one.read);
        assertEquals("0", one.favourite);

        // DescriptionUpdater matches rows by id. The existing row changes and the unknown id 99999
        // matches nothing, so the answer is 1. The category of 0 on the update items does not move
        // the row out of 1300.
        ArrayList<QuoteItem> updates = new ArrayList<>(Arrays.asList(item(one.id, 0, "Changed.<br /><br />Sender"),
                item(99999, 0, "Nowhere")));
        assertEquals(1L, await(new DescriptionUpdater(repo, updates, CALLBACK), true));
        love = quotes(new CategoryQuotesLoader(repo, "1300", CALLBACK));
        assertTrue(love.stream().anyMatch(q -> q.id == one.id && q.description.equals("Changed.<br /><br />Sender")));
        assertTrue(love.stream().noneMatch(q -> q.description.startsWith("Pushed one.")));
    }
}
