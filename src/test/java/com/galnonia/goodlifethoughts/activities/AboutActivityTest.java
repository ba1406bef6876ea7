/*
 * Opens the About screen and checks that it shows the manifest's versionName and that its share,
 * rate and email entries start the expected intents. Share and email go through chooser intents,
 * so the real intent is read from EXTRA_INTENT.
 */
package com.galnonia.goodlifethoughts.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.Screens;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    private static AboutActivity open() {
        return Robolectric.buildActivity(AboutActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class)).setup().get();
    }

    @Test
    public void showsVersionNameFromManifest() throws Exception {
        // The version is read from the manifest source with a regex, so the check follows whatever
        // versionName is declared. The relative path needs the module folder as the working
        // directory.
        Matcher m = Pattern.compile("android:versionName=\"([^\"]+)\"")
                .matcher(new String(Files.readAllBytes(Paths.get("src/main/AndroidManifest.xml")), "UTF-8"));
        assertTrue(m.find());
        AboutActivity about = open();
        Screens.print(about);
        // The screen must show "version: " followed by that value as one text.
        assertTrue(Screens.visibleTexts(about).contains("version: " + m.group(1)));
    }

    @Test
    public void shareRateAndEmailOpenTheirApps() {
        AboutActivity about = open();
        about.findViewById(R.id.shareTextViewId).performClick();
        // The started intent is a chooser, and the send intent sits inside it.
        Intent share = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.galnonia.goodlifethoughts"));

        // Rate opens the market details page for the app id directly, without a chooser.
        about.findViewById(R.id.rateImageViewId).performClick();
        assertEquals(Uri.parse("market://details?id=com.galnonia.goodlifethoughts"),
                shadowOf(about).getNextStartedActivity().getData());

        about.findViewById(R.id.emailTextViewId).performClick();
        Intent email = shadowOf(about).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        // The mailto: selector limits the choice to mail apps. The first recipient must be the
        // email_developer string.
        assertEquals(Uri.parse("mailto:"), email.getSelector().getData());
        assertEquals(about.getString(R.string.email_developer), email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
    }
}
