/*
 * Opens the credits screen and checks that the libraries text carries working links. The view uses
 * LinkMovementMethod and holds URL spans, and clicking the span that reads "Glide" starts a VIEW
 * intent for that span's https URL.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.widget.TextView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CreditsActivityTest {

    @Test
    public void showsCreditsWhoseLinksOpenInBrowser() {
        CreditsActivity credits = Robolectric.buildActivity(CreditsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CreditsActivity.class)).setup().get();
        Screens.print(credits);
        TextView text = credits.findViewById(R.id.librariesCredits);
        assertTrue(text.getMovementMethod() instanceof LinkMovementMethod);
        Spanned spanned = (Spanned) text.getText();
        URLSpan[] links = spanned.getSpans(0, spanned.length(), URLSpan.class);
        assertTrue(links.length > 0);
        // The link is picked by the text the span covers, not by its URL. If several spans read
        // "Glide", the last one wins.
        URLSpan glide = null;
        for (URLSpan link : links) {
            if ("Glide".equals(spanned.subSequence(spanned.getSpanStart(link), spanned.getSpanEnd(link)).toString())) {
                glide = link;
            }
        }
        ((ClickableSpan) glide).onClick(text);
        Intent opened = shadowOf(credits).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse(glide.getURL()), opened.getData());
        assertTrue(glide.getURL().startsWith("https://"));
    }
}
