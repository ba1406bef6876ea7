/*
 * Static helpers shared by the app's screens: a rating dialog that sends high ratings to the store
 * listing and saves low ratings with written feedback to a Firestore collection, plus helpers for
 * vibration, toasts, loading dialogs, network checks, launching intents and formatting text. Many
 * methods catch every exception and pass it to logError, so a failing step leaves the screen as it
 * was instead of crashing. The rating flow runs showRatingDialogIfDue, then showRatingDialog,
 * whose button handlers call markRatingShown, logEvent, vibrateShort, showLoadingDialog and
 * openAppInStore. The static loadingDialog field and MainActivity.showRatePrompt are shared state
 * that these calls read and write.
 */
package app.ads;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.preference.PreferenceManager;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.fuzzproductions.ratingbar.RatingBar;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskExecutors;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.firestore.CollectionReference;
import com.google.firebase.firestore.DocumentReference;
import com.google.firebase.firestore.FirebaseFirestore;
import com.galnonia.goodlifethoughts.R;
import com.galnonia.goodlifethoughts.activities.MainActivity;

import app.model.EmptyMarker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executor;

public class AppUtils {

    /**
     * Shared loading dialog used by the feedback submit handler. It is assigned when the dialog is
     * shown and passed back in when it is hidden, so both calls act on the same Dialog.
     */
    public static Dialog loadingDialog;
    public static String encodedValue = "Z3ZhcHBzZ3ZhcHBzMTIzNA==";

    /**
     * Sends one analytics event whose bundle holds the ACTIVITY key plus one key chosen by the
     * caller. With a null analytics instance the bundle is built but nothing is sent. For example,
     * operation RATING_TAP with value LOW sends EVENT with {ACTIVITY: Utils, RATING_TAP: LOW}.
     */
    public static void logEvent(FirebaseAnalytics analytics, String activity, String event,
                                String operation, String value) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString("ACTIVITY", activity);
            bundle.putString(operation, value);
            if (analytics != null) {
                analytics.logEvent(event, bundle);
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Shows the rating dialog only while MainActivity.showRatePrompt is set and a network is
     * available. showRatingDialog clears that flag once the dialog is shown, so later calls return
     * early until the flag is set again.
     */
    public static void showRatingDialogIfDue(final Activity activity, final PrefsHelper prefsHelper,
                                             final ProgressDialog progressDialog, final FirebaseAnalytics analytics) {
        try {
            if (!MainActivity.showRatePrompt || !isNetworkAvailable(activity)) {
                return;
            }
            // MainActivity gets the dialog at once. Any other activity gets it 500 ms later,
            // through a Handler on the calling thread's looper.
            if (activity.getClass().getSimpleName().equals("MainActivity")) {
                showRatingDialog(activity, prefsHelper, progressDialog, analytics);
            } else {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showRatingDialog(activity, prefsHelper, progressDialog, analytics);
                    }
                }, 500);

            }
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Stores true under KEY_APP_RATING once the user has rated or sent feedback. commit writes
     * synchronously, and a null helper is ignored.
     */
    public static void markRatingShown(PrefsHelper prefsHelper) {
        try {
            if (prefsHelper != null) {
                prefsHelper.editor.putBoolean("KEY_APP_RATING", true);
                prefsHelper.editor.commit();
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    public static int defaultLimit = 500;

    /**
     * Builds and shows the rating dialog, and the star bar puts the rounded value in the title.
     * Pressing Rate with 3 stars or fewer switches the dialog to a feedback form. With 4 or 5
     * stars it opens the store listing, marks the rating shown and closes the dialog a second
     * later. Submitting feedback saves the text and the stars to the user_ratings Firestore
     * collection. Every button press vibrates and calls AppSession.countAction.
     */
    public static void showRatingDialog(final Activity activity, final PrefsHelper prefsHelper,
                                        final ProgressDialog progressDialog, final FirebaseAnalytics analytics) {
        try {
            final Resources resources = activity.getResources();
            // A one-element array lets the anonymous listeners share and change the chosen rating.
            // It starts at 5, so pressing Rate without touching the stars takes the store path.
            final float[] ratings = {5};
            final Dialog dialog = new Dialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.dialog_rating);
            dialog.getWindow().getAttributes().windowAnimations = R.style.popup_window_animation;
            dialog.getWindow().setBackgroundDrawableResource(R.color.dialog_bg);

            final String packageName = activity.getPackageName();
            final Button notNow = dialog.findViewById(R.id.rating_notnow);
            notNow.setVisibility(View.VISIBLE);
            final EditText editText = dialog.findViewById(R.id.feedback_editext_id);
            final TextView title_txt = dialog.findViewById(R.id.title_txt);
            title_txt.setText("Like our App ?");
            final TextView title_msg = dialog.findViewById(R.id.title_msg);

            final LinearLayout feedBackLayout = dialog.findViewById(R.id.feedback_layout);
            final LinearLayout feedBackSubmitLayout = dialog.findViewById(R.id.feeback_layout_submit);
            final LinearLayout ratingLayout = dialog.findViewById(R.id.rate_submit_layout);
            final AppCompatImageView emoji = dialog.findViewById(R.id.emoji);
            Button feedBackSubmit = dialog.findViewById(R.id.rating_feedback_submit);

            final TextView please_tell = dialog.findViewById(R.id.text_please_tell_id);
            final MaterialButton rate = dialog.findViewById(R.id.rate_button_id);
            final RatingBar ratingBar = dialog.findViewById(R.id.ratingBar);

            ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                @Override
                public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                    try {
                        // Rounds half-star input to whole stars, e.g. 3.5 becomes 4 and 2.4
                        // becomes 2.
                        int roundedRating = Math.round(rating);
                        ratings[0] = roundedRating;
                        // formatRating reads hundredths, so 4 stars show "4.0".
                        String newRating = AppUtils.formatRating(roundedRating * 100);
                        // Values of 1 or less show "1.0" instead of the formatted value.
                        if (roundedRating > 1) {
                            title_txt.setText(newRating);
                        } else {
                            title_txt.setText("1.0");
                        }
                    } catch (Exception e) {
                        AppUtils.logError(e);
                    }
                }
            });
            rate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrateShort(activity);
                    // A rating of 3 or less keeps the dialog open and replaces the Rate button
                    // with the feedback form. The star bar is disabled so the stored rating can no
                    // longer change.
                    if (ratings[0] <= 3) {
                        title_txt.setText(resources.getString(R.string.feedback_txt1));
                        title_msg.setText(String.format(resources.getString(R.string.feedback_txt2), resources.getString(R.string.app_name)));
                        title_msg.setGravity(Gravity.CENTER);
                        title_txt.setTextColor(activity.getResources().getColor(R.color.rating_color1));
                        please_tell.setVisibility(View.VISIBLE);
                        feedBackLayout.setVisibility(View.VISIBLE);
                        feedBackSubmitLayout.setVisibility(View.VISIBLE);
                        rate.setVisibility(View.GONE);
                        ratingBar.setClickable(false);
                        ratingBar.setEnabled(false);
                    } else {
                        // With 4 or 5 stars the store page opens first, and the dialog is
                        // dismissed 1000 ms later by the posted Runnable.
                        AppUtils.openAppInStore(activity, packageName);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        }, 1000);
                        AppUtils.markRatingShown(prefsHelper);
                        showToast(activity, resources.getString(R.string.thankyou_toast), Toast.LENGTH_LONG);
                        AppUtils.logEvent(analytics, "Utils", "EVENT", "RATING_TAP", "TRUE");
                    }
                    AppSession.countAction();
                }
            });
            feedBackSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrateShort(activity);
                    String editTextValue = editText.getText().toString();
                    // Shows the shared loading dialog with the submit message. The Handler below
                    // hides it 2000 ms later; the Firestore result does not hide it.
                    loadingDialog = showLoadingDialog(activity, loadingDialog, true,
                            resources.getString(R.string.rating_submit_toast));
                    markRatingShown(prefsHelper);
                    // The feedback text was already read into a local, and ratings[0] stays
                    // readable after dismiss, so closing the dialog before the write loses
                    // nothing.
                    dialog.dismiss();
                    float value = ratings[0];
                    try {
                        CollectionReference ratingsCollection = FirebaseFirestore.getInstance().collection("user_ratings");
                        Date time = Calendar.getInstance().getTime();
                        // The timestamp is stored as formatted text: day-month-year, then a
                        // 12-hour clock with an AM/PM marker, in the device's default time zone
                        // and locale.
                        String ratedAt = new SimpleDateFormat("dd-MM-yyyy h:mm a").format(time);
                        Map<String, Object> rating = new HashMap<>();
                        rating.put("feedback", editTextValue);
                        rating.put("rating", value);
                        rating.put("ratedAt", ratedAt);
                        // add creates a document with a generated ID. The success and failure
                        // listeners are run on the main thread.
                        Task<DocumentReference> task = ratingsCollection.add(rating);
                        Executor executor = TaskExecutors.MAIN_THREAD;
                        task.addOnSuccessListener(executor, new RatingSavedListener());
                        task.addOnFailureListener(executor, new RatingSaveFailedListener());
                    } catch (Exception e) {
                        AppUtils.logError(e);
                    }
                    // After 2000 ms this hides the loading dialog and the caller's progress
                    // dialog, whether or not the Firestore write has finished.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showLoadingDialog(activity, loadingDialog, false, "");
                            dismissSafely(progressDialog);
                        }
                    }, 2000);
                    AppUtils.logEvent(analytics, "Utils", "EVENT", "RATING_TAP", "LOW");
                    AppSession.countAction();
                }
            });
            notNow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vibrateShort(activity);
                    dialog.dismiss();
                    AppUtils.logEvent(analytics, "Utils", "EVENT", "RATING_TAP", "LATER");
                    AppSession.countAction();
                }
            });
            // Only MainActivity lets the back key cancel the dialog. Elsewhere the user has to
            // press one of its buttons.
            boolean iCancelable = true;
            if (!activity.getClass().getSimpleName().equals("MainActivity")) {
                iCancelable = false;
            }
            dialog.setCancelable(iCancelable);
            dialog.show();
            // Clearing the flag makes later showRatingDialogIfDue calls return early.
            MainActivity.showRatePrompt = false;
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Vibrates for 4 ms unless the user has turned vibration off under key_vibrate in the default
     * preferences. A missing setting counts as on.
     */
    public static void vibrateShort(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean canVibrate = prefs.getBoolean(context.getString(R.string.key_vibrate), true);
            if (canVibrate) {
                long amt = 4;
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(amt);
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Uses the same preference check as vibrateShort, but vibrates for 20 ms.
     */
    public static void vibrateLong(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            boolean canVibrate = prefs.getBoolean(context.getString(R.string.key_vibrate), true);
            if (canVibrate) {
                long amt = 20;
                ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(amt);
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    public static void logError(Exception e) {
        Log.e("Good Life Thoughts", "Exception: ", e);
    }

    /**
     * Adds one leading zero below 10, e.g. 7 gives "07" and 12 gives "12".
     */
    public static String padNumber(int num) {
        if (num >= 10) return String.valueOf(num);
        else return "0" + num;
    }

    /**
     * Shows a progress dialog that can't be cancelled, with a transparent window and the
     * my_progress layout. If show throws BadTokenException, the error is logged and the dialog is
     * still set up and returned.
     */
    public static ProgressDialog createProgressDialog(Context context) {
        ProgressDialog progress = new ProgressDialog(context);
        try {
            progress.show();
        } catch (WindowManager.BadTokenException e) {
            logError(e);
        }
        progress.setCancelable(false);
        progress.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        progress.setContentView(R.layout.my_progress);
        return progress;
    }

    /**
     * Null or empty input gives an empty Spanned. On API 24 and later the legacy mode flag is
     * passed, which matches the older one-argument call.
     */
    public static Spanned fromHtml(String html) {
        Spanned result;
        if (!TextUtils.isEmpty(html)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
            } else {
                result = Html.fromHtml(html);
            }
        } else {
            result = new SpannableString("");
        }
        return result;
    }

    public static Uri backgroundUri(String image) {
        return Uri.parse("file:///android_asset/backgrounds/" + image + ".jpg");
    }

    public static String imageUrl(String image) {
        // The base is the system property images.base; trim() removes the name's trailing whitespace.
        return (System.getProperty("images.base", "https://storage.example/") + image).trim();
    }

    /**
     * Rounds down to a multiple of 3 by integer division, then adds 15. For example, 10 gives 9 +
     * 15 = 24 and 2 gives 0 + 15 = 15. The int is widened to float on return.
     */
    public static float snapToStep(int value) {
        int step = 15;
        int rating;
        try {
            rating = (value / 3) * 3 + step;
        } catch (Exception e) {
            AppUtils.logError(e);
            return 15;
        }
        return rating;
    }

    /**
     * Integer division by 10 drops the last digit, then division by 10f gives a float printed with
     * one decimal in US format. For example, 457 gives 45 and then "4.5", and 999 gives 99 and
     * then "9.9".
     */
    public static String formatRating(int rating) {
        try {
            return String.format(Locale.US, "%.1f", ((rating / 10) / 10f));
        } catch (Exception e) {
            AppUtils.logError(e);
            return "1.0";
        }
    }

    /**
     * Compares dotted version names part by part as whole numbers, so "1.10" is above "1.9" and a
     * missing part counts as 0. Negative when a is the older. A part that is no number throws.
     */
    public static int compareVersions(String a, String b) {
        String[] partsA = a.split("\\.");
        String[] partsB = b.split("\\.");
        // Loops to the longer length, so "1.2" against "1.2.0" pads the short side with 0 and
        // returns 0.
        for (int i = 0; i < Math.max(partsA.length, partsB.length); i++) {
            int partA = i < partsA.length ? Integer.parseInt(partsA[i]) : 0;
            int partB = i < partsB.length ? Integer.parseInt(partsB[i]) : 0;
            if (partA != partB) {
                return Integer.compare(partA, partB);
            }
        }
        return 0;
    }

    /**
     * Puts a CSS block in front that loads a bundled font and sets size, colors, justification and
     * line height. Body tags are added only where they are missing, and the check ignores case, so
     * <BODY> counts. fontSize 16 gives "font-size: 16.0px" because a float is concatenated.
     */
    public static String buildStyledHtml(String html, float fontSize, String bgColor, String textColor) {
        String headerOpen = "";
        String headerClose = "";
        if (!html.toLowerCase().contains("<body>")) {
            headerOpen = "<body>";
        }
        // Matches "</body" without ">" so a closing tag with trailing space still counts.
        if (!html.toLowerCase().contains("</body")) {
            headerClose = "</body>";
        }
        try {
            return "<style type=\"text/css\">@font-face {font-family: CustomFont;src: url(\"file:///android_asset/fonts/limerock.ttf\")}body {font-family: CustomFont; " +
                    "text-align: justify; line-height: 25px; font-size: " + fontSize + "px; background-color: " + bgColor + "; color: " + textColor + ";}</style>" + headerOpen + html + headerClose;
        } catch (Exception e) {
            AppUtils.logError(e);
            String text = headerOpen + html + headerClose;
            return text;
        }
    }

    /**
     * Converts 24-hour "HH:mm" text to 12-hour text with a marker in the default locale, e.g.
     * "18:05" gives "06:05 PM". Null or unparseable input gives an empty string.
     */
    public static String formatTime(String selectedTime) {
        SimpleDateFormat twentyOf = new SimpleDateFormat("HH:mm");
        SimpleDateFormat twtn = new SimpleDateFormat("hh:mm a");
        String time24 = "";
        try {
            if (selectedTime != null) {
                Date date24 = twentyOf.parse(selectedTime);
                time24 = twtn.format(date24);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return time24;
    }

    /**
     * Dismisses the dialog only when it is non-null and showing. Any exception from dismiss is
     * logged.
     */
    public static void dismissSafely(ProgressDialog progress) {
        try {
            if (progress != null && progress.isShowing()) {
                progress.dismiss();
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * On API 23 and later, the active network counts only if it uses Wi-Fi, cellular, Ethernet or
     * Bluetooth transport. Older versions use NetworkInfo's connected flag. Any exception,
     * including one caused by a null service, returns false.
     */
    public static boolean isNetworkAvailable(Context context) {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager)
                    context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Network nw = connectivityManager.getActiveNetwork();
                if (nw == null) return false;
                NetworkCapabilities actNw = connectivityManager.getNetworkCapabilities(nw);
                return actNw != null && (
                        actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ||
                                actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ||
                                actNw.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) ||
                                actNw.hasTransport(NetworkCapabilities.TRANSPORT_BLUETOOTH));
            } else {
                NetworkInfo nwInfo = connectivityManager.getActiveNetworkInfo();
                return nwInfo != null && nwInfo.isConnected();
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Null gives false. An Activity must be neither destroyed nor finishing. Any other Context
     * counts as alive.
     */
    public static boolean isContextAlive(Context context) {
        if (context == null) return false;
        try {
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                return !activity.isDestroyed() && !activity.isFinishing();
            }
            return true;
        } catch (Exception e) {
            logError(e);
            return false;
        }
    }

    /**
     * Searches the store by the publisher name in AppSession.appName. If starting the market link
     * throws, it opens a developer page in a browser.
     */
    public static void openMoreApps(Context context) {
        String url = "market://search?q=pub:" + AppSession.appName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/developer?id=Example Studio")));
            logError(e);
        }
    }

    /**
     * Opens the listing in a store app through the market scheme. When no activity handles that
     * link, it falls back to the web listing.
     */
    public static void openAppInStore(Context context, String packageName) {
        final String appPackageName = packageName;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            AppUtils.logError(e);
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
        }

    }

    /**
     * Opens an email chooser addressed to the developer address resource. The body starts with
     * blank lines for the user's message, followed by the app version and device details.
     */
    public static void sendFeedbackEmail(Context context) {
        try {
            PackageManager manager = context.getPackageManager(); //To get App Version
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            final Resources resources = context.getResources();

            String versionName = info.versionName;

            String to = resources.getString(R.string.email_developer);
            String subject = "Feedback for " + resources.getString(R.string.app_name);
            String body = "\n\n\n\n----------------------------------" +
                    "\nPlease keep the following information:" +
                    "\n----------------------------------" +
                    "\n App Version: " + versionName +
                    "\n OS version: " + Build.VERSION.RELEASE +
                    "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL +
                    "\n Device Manufacturer: " + Build.MANUFACTURER;
            // The ACTION_SENDTO mailto selector limits the choice to email apps, while the
            // ACTION_SEND intent carries the recipient, subject and body.
            Intent selector = new Intent(Intent.ACTION_SENDTO);
            selector.setData(Uri.parse("mailto:"));
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{to});
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.setSelector(selector);
            context.startActivity(Intent.createChooser(intent, "Send email..."));
        } catch (Exception e) {
            showToast(context, context.getString(R.string.error_msg), Toast.LENGTH_LONG);
            logError(e);
        }
    }

    /**
     * A null or empty URL does nothing. A URL that URLUtil rejects, or one that fails to open,
     * shows the generic error toast.
     */
    public static void openUrl(Context context, String url) {
        try {
            if (url != null && !url.isEmpty()) {
                if (URLUtil.isValidUrl(url)) {
                    Uri uri = Uri.parse(url);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                } else {
                    showToast(context,context.getString(R.string.error_msg),Toast.LENGTH_LONG);
                }
            }
        } catch (Exception e) {
            showToast(context,context.getString(R.string.error_msg),Toast.LENGTH_LONG);
        }
    }

    /**
     * Reads all the text with the platform default charset and joins lines with no separator, so
     * "a\nb" becomes "ab". An IOException returns whatever was read before it, and the reader is
     * closed in finally.
     */
    public static String readStream(InputStream inputStream) {
        StringBuffer buffer = new StringBuffer();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(inputStream));
            String line = null;
            while ((line = reader.readLine()) != null)
                buffer.append(line);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return buffer.toString();
    }

    /**
     * Hides the soft keyboard for the focused view. With no focused view it does nothing.
     */
    public static void hideKeyboard(Activity activity) {
        try {
            if (activity.getCurrentFocus() != null) {
                android.view.inputmethod.InputMethodManager imm = (android.view.inputmethod.InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), android.view.inputmethod.InputMethodManager.HIDE_NOT_ALWAYS);
            }
        } catch (Exception e) {
            logError(e);
        }
    }

    /**
     * Creates a dialog when given null, then sets the progress layout and message. It shows the
     * dialog when show is true and the activity is not finishing, and otherwise dismisses a
     * showing one. It returns the same or the new Dialog so callers can keep it for the next call,
     * as the loadingDialog field does. An empty message falls back to the loading_please_wait
     * string.
     */
    public static Dialog showLoadingDialog(Activity activity, Dialog dialog, boolean show, String loadingMessage) {
        try {
            dialog = dialog == null ? new Dialog(activity) : dialog;
            if (!show) dialog.dismiss();
            String message = loadingMessage.isEmpty() ? activity.getResources().getString(R.string.loading_please_wait) : loadingMessage;
            dialog.setContentView(R.layout.dialog_progress);
            dialog.setCancelable(false);
            ((TextView) dialog.findViewById(R.id.loading_msg)).setText(message);
            if (show && !dialog.isShowing() && !activity.isFinishing()) {
                dialog.show();
            } else if (dialog.isShowing()){
                dialog.dismiss();
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
        return dialog;
    }

    /**
     * Shows a waiting toast, then opens a share chooser with plain text that names the app and
     * gives its web store link, built from this package name.
     */
    public static void shareApp(Context context) {
        try {
            AppUtils.showToast(context, context.getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);
            String subject = context.getString(R.string.app_name) + " App in town!";
            String url = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
            String text = "Hi! Take a look at this amazing app " + context.getResources().getString(R.string.app_name)
                    + ". It's a great app and Its free!! You should get it too.\n\n"
                    + url;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_TEXT, text);
            context.startActivity(Intent.createChooser(intent, context.getResources().getString(R.string.share_via)));
        } catch (Exception e) {
            showToast(context, context.getString(R.string.email_not_found), Toast.LENGTH_SHORT);
            logError(e);
        }
    }

    /**
     * Shows a toast whose message view uses the bundled custom font. If looking up the view or the
     * font throws, the error is logged and the toast is not shown.
     */
    public static void showToast(Context context, String msg, int length) {
        try {
            Toast toast = Toast.makeText(context, msg, length);
            TextView v = toast.getView().findViewById(android.R.id.message);
            Typeface type = ResourcesCompat.getFont(context, R.font.custom);
            v.setTypeface(type);
            toast.show();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

}
