/*
 * Robolectric tests for the article detail screen. setUp puts the article in MainActivity's static
 * selected-article field and clears the static article list, because the activity reads both when
 * it is built. Each test opens the screen through open() and then checks one part of it. These are
 * the rendered title, author and HTML body, the read-aloud chunks sent to text-to-speech, the
 * switch to a related article, and the source link that leads to a source screen and then to a
 * browser intent.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.webkit.WebView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.model.Article;

@RunWith(RobolectricTestRunner.class)
public class DetailArticleActivityTest {
    /**
     * Fixture rebuilt in setUp; a test may change its fields before calling open(), since the
     * activity only reads them while it is being set up.
     */
    private Article article;

    @Before
    public void setUp() {
        article = new Article();
        article.id = 3;
        article.title = "Calm mornings";
        article.author = "Ann Lee";
        article.src = "https://example.org/calm";
        article.content = "<p>Start slowly and breathe.</p>";
        // The empty list means no related articles unless a test adds one before opening the
        // screen.
        MainActivity.selectedArticle = article;
        MainActivity.articleList = new ArrayList<>();
    }

    /**
     * setup() takes the activity through create, start and resume, so its views are already filled
     * when the test asserts on them.
     */
    private DetailArticleActivity open() {
        // as the articles list and the home screen build it
        return Robolectric.buildActivity(DetailArticleActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), DetailArticleActivity.class)).setup().get();
    }

    @Test
    public void showsTitleAuthorAndContent() {
        DetailArticleActivity detail = open();
        // Screens.print only dumps the screen for inspection; the assertions below use
        // visibleTexts instead.
        Screens.print(detail);
        assertTrue(Screens.visibleTexts(detail).contains("Calm mornings"));
        // The author is shown with a prefix, so this checks the formatting as well as the value.
        assertTrue(Screens.visibleTexts(detail).contains("By Ann Lee"));
        WebView web = detail.findViewById(R.id.simpleWebView);
        // The body is loaded with loadDataWithBaseURL; the shadow keeps the last data string, so
        // the HTML can be searched for the paragraph text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("Start slowly and breathe."));
    }

    @Test
    public void readAloudHandsAllTextToSpeechInChunks() {
        // Builds at least 9500 characters of numbered words, with every seventh word longer, so
        // the text is too long for one speech call. For example, i=0 appends "considerably0" and
        // i=1 appends " w1".
        StringBuilder words = new StringBuilder();
        for (int i = 0; words.length() < 9500; i++) {
            words.append(words.length() > 0 ? " " : "").append(i % 7 == 0 ? "considerably" : "w").append(i);
        }
        article.content = "<p>" + words + "</p>";
        DetailArticleActivity detail = open();
        // The spoken list is read right after the click, so clicking the icon must queue every
        // chunk before it returns.
        detail.ttsImageView.performClick();

        List<String> spoken = shadowOf(detail.textToSpeech).getSpokenTextList();
        // The message shows the real count if fewer than three chunks were produced for the
        // 9500-character text.
        assertTrue("chunks: " + spoken.size(), spoken.size() >= 3);
        for (String chunk : spoken) {
            assertTrue(chunk.length() <= TextToSpeech.getMaxSpeechInputLength());
        }
        // Joining the chunks and splitting on whitespace must give back the title, a semicolon,
        // then every word in order. This proves the split neither drops nor cuts any word.
        assertArrayEquals((article.title + ";" + words).split("\\s+"), String.join(" ", spoken).trim().split("\\s+"));

        // Text under the limit comes back as a single piece, unchanged.
        assertArrayEquals(new String[]{"Calm mornings;Short."}, detail.splitText("Calm mornings;Short.", 4000));
        // Each piece keeps the space that followed its word, including the last piece, "dd ", even
        // though the input has no trailing space.
        assertArrayEquals(new String[]{"aa ", "bb ", "cc ", "dd "}, detail.splitText("aa bb cc dd", 6));
    }

    @Test
    public void relatedArticleWithoutAuthorOrCreditShowsNeither() {
        // Only the selected article has an image source, so the credit line must change when the
        // related article replaces it.
        article.imgSrc = "Pexels";
        Article plain = new Article();
        plain.id = 4;
        plain.title = "Quiet evenings";
        plain.content = "<p>Rest well.</p>";
        // The related article has no author and no image source; it is the only entry in the list.
        MainActivity.articleList.add(plain);
        DetailArticleActivity detail = open();
        assertEquals("Image by Pexels", detail.imageSourceView.getText().toString());
        // Related articles are filled in asynchronously, so the test waits for the single entry
        // before clicking it.
        Screens.waitUntil(() -> detail.relatedArticles.size() == 1);

        // Clicking position 0 replaces the shown article in the same activity, so the title,
        // author and credit views are checked again afterwards.
        detail.onItemClick(null, 0);
        assertEquals("Quiet evenings", detail.titleView.getText().toString());
        // A missing author or image source gives an empty view, not a bare "By " or "Image by "
        // label.
        assertEquals("", detail.authorView.getText().toString());
        assertEquals("", detail.imageSourceView.getText().toString());
    }

    @Test
    public void sourceLinkOpensSourceScreenWhoseIconOpensBrowser() {
        DetailArticleActivity detail = open();
        // The source link only becomes visible after an asynchronous step.
        Screens.waitUntil(() -> detail.sourceView.getVisibility() == View.VISIBLE);
        detail.sourceView.performClick();
        // Clicking the link opens a credit dialog; the source entry inside that dialog is what
        // starts the next screen.
        Dialog credit = ShadowDialog.getLatestDialog();
        credit.findViewById(R.id.dialog_article_source).performClick();
        Intent toSource = shadowOf(detail).getNextStartedActivity();
        assertEquals(ArticleSourceActivity.class.getName(), toSource.getComponent().getClassName());
        // The article's src and title travel to the source screen as the SOURCE_URL and
        // SOURCE_TITLE extras.
        assertEquals("https://example.org/calm", toSource.getStringExtra("SOURCE_URL"));
        assertEquals("Calm mornings", toSource.getStringExtra("SOURCE_TITLE"));

        // Building the source screen from the captured intent tests the real handoff of extras,
        // not values set up by hand.
        ArticleSourceActivity source = Robolectric.buildActivity(ArticleSourceActivity.class, toSource).setup().get();
        assertEquals("https://example.org/calm", shadowOf((WebView) source.findViewById(R.id.article_data)).getLastLoadedUrl());
        assertTrue(Screens.visibleTexts(source).contains("Calm mornings"));
        // The icon hands the same URL to an external viewer as an ACTION_VIEW intent.
        source.findViewById(R.id.imageView).performClick();
        Intent browser = shadowOf(source).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals(Uri.parse("https://example.org/calm"), browser.getData());
    }
}
