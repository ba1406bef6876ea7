/*
 * Drives the in-app rating dialog through both of its outcomes. A rating of 3 shows a feedback
 * box, and submitting it stores a document in the user_ratings Firestore collection. A rating of 4
 * opens the store page on the market scheme. Both outcomes set KEY_APP_RATING in the preferences.
 * showRatingDialogIfDue shows the dialog at most once a session, while showRatingDialog shows it
 * directly.
 */
package app.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;
import com.google.firebase.firestore.FirebaseFirestore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    /**
     * Reads getResult straight away, so this relies on the get task already being complete when it
     * returns.
     */
    private static int storedRatings() {
        return FirebaseFirestore.getInstance().collection("user_ratings").get().getResult().size();
    }

    /**
     * Sets the star count, presses the rate button and returns the same dialog so calls can be
     * chained.
     */
    private static Dialog rate(Dialog dialog, int stars) {
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.findViewById(R.id.rate_button_id).performClick();
        return dialog;
    }

    @Test
    public void lowRatingAsksForFeedbackAndStoresItHighRatingOpensTheStore() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PrefsHelper prefs = PrefsHelper.getInstance(activity);
        // Clearing the preferences removes any earlier rating flag, so the dialog is due again.
        prefs.editor.clear().commit();
        // The collection may already hold documents, so later counts are compared against this
        // baseline.
        int stored = storedRatings();

        // The static showRatePrompt flag is set before the due check. The looper is then advanced
        // 500 ms before looking for the dialog.
        MainActivity.showRatePrompt = true;
        AppUtils.showRatingDialogIfDue(activity, prefs, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // A second due check in the same session must not create another dialog, so the latest
        // dialog is still the same object.
        AppUtils.showRatingDialogIfDue(activity, prefs, null, null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertSame("shown once a session", dialog, ShadowDialog.getLatestDialog());

        // Three stars swap the rate button for the feedback layout and start no activity.
        rate(dialog, 3);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.feedback_layout).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.rate_button_id).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
        ((EditText) dialog.findViewById(R.id.feedback_editext_id)).setText("More quotes about patience");
        dialog.findViewById(R.id.rating_feedback_submit).performClick();
        // Two seconds of looper time are given for the feedback to be stored and the dialog
        // dismissed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(stored + 1, storedRatings());
        // The new document is read at index stored, right after the earlier ones. Its rating comes
        // back as a Number and is compared as a double.
        Map<String, Object> saved = FirebaseFirestore.getInstance().collection("user_ratings").get().getResult().getDocuments().get(stored).getData();
        assertEquals("More quotes about patience", saved.get("feedback"));
        assertEquals(3.0, ((Number) saved.get("rating")).doubleValue(), 0);
        assertFalse(dialog.isShowing());
        assertTrue(prefs.preferences.getBoolean("KEY_APP_RATING", false));

        // Clears the preferences again and calls showRatingDialog directly, which shows the dialog
        // without the once-a-session check.
        prefs.editor.clear().commit();
        AppUtils.showRatingDialog(activity, prefs, null, null);
        Dialog second = rate(ShadowDialog.getLatestDialog(), 4);
        assertEquals("4.0", ((TextView) second.findViewById(R.id.title_txt)).getText().toString());
        assertEquals("market://details?id=" + activity.getPackageName(),
                shadowOf(activity).getNextStartedActivity().getDataString());
        assertEquals(View.GONE, second.findViewById(R.id.feedback_layout).getVisibility());
        assertTrue(prefs.preferences.getBoolean("KEY_APP_RATING", false));
        assertEquals(stored + 1, storedRatings());
    }
}
