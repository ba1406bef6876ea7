/*
 * Lists the quotes of one category and turns row taps into favourite toggles, share menus, image
 * captures, background changes or a detail screen. onCreate reads the category name and id from
 * the intent, resets the shared static MainActivity.todayQuoteList to an empty list and starts a
 * database read whose loader and callback are chosen by that name. setupQuoteList gives every
 * listed quote a random background and binds an adapter over that same shared list, or shows the
 * empty-state layout. A capture refused for storage permission keeps its view in pendingView until
 * onRequestPermissionsResult retries it. onDestroy closes the repository and nulls the shared
 * list.
 */
package com.galnonia.goodlifethoughts.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.goodlifethoughts.R;

import androidx.core.view.ViewCompat;

import com.google.android.gms.ads.AdView;
import app.listeners.AdLoaderTask;
import app.listeners.FavouritesLoadCallback;
import app.listeners.GoodLifeLoadCallback;
import app.listeners.RandomQuotesLoadCallback;
import app.listeners.ShareMenuItemClickListener;
import app.listeners.ShortQuotesLoadCallback;
import app.listeners.ToolbarBackClickListener;
import app.adapters.QuoteItemClickListener;
import app.adapters.QuoteListAdapter;
import app.database.CategoryQuotesLoader;
import app.database.FavouritesQuotesLoader;
import app.database.QuoteListLoader;
import app.database.QuoteRepository;
import app.database.ShortQuotesLoader;
import app.model.QuoteItem;
import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.EncryptionSettings;
import app.ads.MediaHelper;
import app.ads.PrefsHelper;

import java.util.ArrayList;
import java.util.Random;

/** The text quotes list screen
 **/

public class TextQuotesListActivity extends AppCompatActivity {

    //Integer constants
    public static final int DEFAULT_ZERO = 0;

    //Firebase analytics instance
    public FirebaseAnalytics analytics;

    /**
     * Set as the support action bar in onCreate, with its navigation icon wired to
     * ToolbarBackClickListener.
     */
    public Toolbar toolbar = null;

    //RecyclerView that contains rows
    public RecyclerView recyclerView = null;

    /**
     * Built in setupQuoteList over the MainActivity.todayQuoteList object itself, so values
     * written to list items (favourite flag, backgroundId) are what the adapter sees when rows
     * rebind.
     */
    public QuoteListAdapter adapter = null;

    //Progress dialog
    public ProgressDialog progressDialog;

    //Shared preferences util
    public PrefsHelper prefs = null;


    //View to capture for quote list
    public View pendingView = null;

    //The quote database helper
    public QuoteRepository quoteRepository = null;

    // Storage Permissions variables
    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Read from the KEY_FULL_SCREEN_MODE_TOAST preference in onCreate. While it is false, the
     * delayed task in setupQuoteList shows the full-screen-mode toast. Opening a detail screen
     * stores true in the preference but leaves this field unchanged.
     */
    public boolean fullScreenToastShown;

    /**
     * Taken from the MAIN_CATEGORY_NAME extra. It picks the loader in onCreate, becomes the screen
     * title, decides the empty-state text and is forwarded to DetailActivity.
     */
    public String categoryName = "";

    /**
     * Used only by the fallback CategoryQuotesLoader branch, for names that match none of the four
     * fixed categories.
     */
    public String categoryId = "";

    /**
     * Simple class name, sent as the screen name with each logged row event.
     */
    public String screenName = getClass().getSimpleName();

    /**
     * Created only when AppSession.bannerEnabled is set; otherwise it stays null and the ad calls
     * in onResume and onDestroy are skipped.
     */
    public AdView adView;
    public FrameLayout adContainer;


    //Capture the quotes view to preview screen
    public final void captureAndPreview(View activeView) {
        // Guards the retry from onRequestPermissionsResult, which passes pendingView even when no
        // capture was deferred.
        if (activeView == null) {
            return;
        }

        try {
            // Request code 201 is the code that onRequestPermissionsResult maps back to this
            // method.
            if (MediaHelper.hasPermissions(this, 201, permissions)) {
                // Counted before the capture runs, so a capture that then fails still counts;
                // onDestroy stores the total as KEY_DOWNLOAD_COUNT.
                AppSession.pendingCount++;

                try {
                    activeView.setDrawingCacheEnabled(true);
                    activeView.buildDrawingCache(true);
                    // createBitmap copies the drawing cache, so the stored bitmap stays usable
                    // after the cache is disabled on the next line. The static
                    // MainActivity.bitmapCache1 is how the preview screen receives the image.
                    MainActivity.bitmapCache1 = Bitmap.createBitmap(activeView.getDrawingCache());
                    activeView.setDrawingCacheEnabled(false);
                } catch (Exception e) {
                    AppUtils.logError(e);
                    // On a capture failure the preview screen is not opened.
                    AppUtils.dismissSafely(progressDialog);
                    return;
                }

                //Open image preview screen
                try {
                    Intent intent = new Intent(this, QuotePreviewActivity.class);
                    // Tells QuotePreviewActivity which kind of capture it is showing.
                    intent.putExtra("FROM", "TEXT_QUOTE_SMALL");
                    startActivity(intent);
                } catch (Exception e) {
                    AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
                    AppUtils.logError(e);
                }
            } else {
                // Kept so that a later grant of request 201 can capture this row.
                pendingView = activeView;
            }

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }
    }


    // assign random backgrounds all in quotes list
    public void assignRandomBackgrounds() {

        // Every non-null item gets a fresh random background id on each call; null entries are
        // skipped and keep their slot. If the shared list is null, size() throws and the catch
        // shows the error toast.
        try {
            int bgId;
            QuoteItem quoteItem;
            int size = MainActivity.todayQuoteList.size();
            for (int pos = 0; pos < size; pos++) {
                if (MainActivity.todayQuoteList.get(pos) != null) {
                    quoteItem = MainActivity.todayQuoteList.get(pos);
                    // isTab is a copy of MediaHelper.isTablet, so the branch below depends on that
                    // flag alone.
                    boolean isTab = MediaHelper.isTablet;
                    // Base value, and also the id that is kept if the random draw throws.
                    bgId = 1;
                    try {
                        Random r = new Random();
                        if (MediaHelper.isTablet || isTab) {
                            // Tablets get 1 to 16, because nextInt(16) yields 0..15 and 1 is
                            // added. Phones get nextInt(32) + 2, which is 2 to 33; for example, a
                            // draw of 31 gives 33.
                            bgId = r.nextInt(16) + bgId;
                        } else {
                            //Set background id for mobile phones
                            bgId = r.nextInt(32) + 2;
                        }

                    } catch (Exception e) {
                        AppUtils.logError(e);
                    }
                    quoteItem.backgroundId = bgId;
                }
            }
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }

    }


    //Toggle the favourite state of the quote at the given position
    private void saveFavourites(int pos, ImageView bookmarkIcon) {
        // Works as a toggle: a stored "0" becomes "1", and any other value, including "1", becomes
        // "0".
        String favouriteFlag = "0";
        try {
            // An out-of-range pos makes get throw IndexOutOfBoundsException, which lands in the
            // catch below.
            if (MainActivity.todayQuoteList != null && MainActivity.todayQuoteList.get(pos) != null) {
                QuoteItem quote = MainActivity.todayQuoteList.get(pos);
                String quoteId = String.valueOf(quote.id);
                if (quote.favourite.equals("0")) {
                    favouriteFlag = "1";
                }
                // The FAVOURITE column is written first, then the in-memory item, so the row and
                // the database agree after a successful update.
                quoteRepository.updateField(quoteId, "FAVOURITE", favouriteFlag);
                MainActivity.todayQuoteList.get(pos).favourite = favouriteFlag;
                AppUtils.showToast(this,
                        favouriteFlag.equals("1") ? getString(R.string.add_to_fav_toast)
                                : getString(R.string.remove_to_fav_toast), Toast.LENGTH_SHORT);
                // Without an icon the new state is still saved and toasted; only the drawable
                // change is skipped.
                if (bookmarkIcon != null) {
                    if (favouriteFlag.equals("1")) {
                        bookmarkIcon.setImageResource(R.drawable.ic_fav_on);
                        // The rating prompt is considered only when a quote is added, not when one
                        // is removed.
                        AppUtils.showRatingDialogIfDue(this, prefs, progressDialog, analytics);
                    } else {
                        bookmarkIcon.setImageResource(R.drawable.ic_fav_off);
                    }
                }
            } else {
                AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            }
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }


    //Show the share options menu for the quote at the given position
    private void copyText(int pos, View anchorView) {
        // Shows the share-options popup anchored at the tapped view; the chosen item is handled by
        // ShareMenuItemClickListener with the row's list index.
        try {
            PopupMenu menu = new PopupMenu(this, anchorView);
            menu.inflate(R.menu.share_menu_options_details);
            menu.setOnMenuItemClickListener(new ShareMenuItemClickListener(this, pos));
            menu.show();
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }
    }


    /**
     * Either binds the list or shows the empty state, then in both cases schedules the
     * progress-dialog dismissal.
     */
    public void setupQuoteList() {

        try {
            //No quote items case
            if (MainActivity.todayQuoteList != null && MainActivity.todayQuoteList.size() != DEFAULT_ZERO) {
                //Generate background ids for all rows
                assignRandomBackgrounds();
                // The adapter holds the same list object, so the backgrounds assigned just above
                // are already in place when rows first bind.
                adapter = new QuoteListAdapter(this, MainActivity.todayQuoteList);
                recyclerView.setAdapter(adapter);
                //Click event for list row action buttons
                adapter.clickListener = new QuoteItemClickListener() {

                    //Handle list row action items
                    @Override
                    public void onItemClick(View view, int position, Object item) {
                        // Every row tap closes the soft keyboard first.
                        AppUtils.hideKeyboard(TextQuotesListActivity.this);
                        int id;
                        // pos is the index in the shared list found by matching the tapped item's
                        // id; if no id matches, it stays 0 and the data actions target the first
                        // quote. The adapter position is used only to find the row's views.
                        int pos = 0;
                        String event_name = "";
                        final QuoteItem quoteItem = (QuoteItem) item;
                        if (quoteItem != null) {
                            id = quoteItem.id;

                            try {
                                if (MainActivity.todayQuoteList != null) {
                                    int size = MainActivity.todayQuoteList.size();
                                    // Linear search; with duplicate ids the first match wins.
                                    for (int index = 0; index < size; index++) {
                                        if (MainActivity.todayQuoteList.get(index).id == id) {
                                            pos = index;
                                            break;
                                        }
                                    }
                                }
                            } catch (Exception e) {
                                AppUtils.logError(e);
                            }
                            //Click in bookmark/favourite icon in row
                            if (view.getId() == R.id.bookmark_layout) {
                                event_name = "FAVOURITE";
                                ImageView bookmarkIcon = recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.detail_row_favourite);
                                saveFavourites(pos, bookmarkIcon);
                                // Every action except background counts an action.
                                AppSession.countAction();
                                // The interstitial is skipped while MainActivity.showRatePrompt is
                                // true.
                                if (!MainActivity.showRatePrompt) {
                                    AppSession.showInterstitialThenFinish(TextQuotesListActivity.this, false);
                                }
                            } else if (view.getId() == R.id.copy_layout) {
                                event_name = "COPY";

                                //Text Copy button click in list row view
                                copyText(pos, view);
                                AppSession.countAction();

                            } else if (view.getId() == R.id.share_layout) {
                                event_name = "SHARE";

                                //Share image button click in list row view
                                RelativeLayout rowView = recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.detail_quote_container_id);
                                if (rowView != null) {
                                    // Share and download take the same path, capturing the row's
                                    // quote container for the preview screen; only the logged
                                    // event name differs.
                                    captureAndPreview(rowView);
                                }
                                AppSession.countAction();

                            } else if (view.getId() == R.id.download_layout) {
                                event_name = "DOWNLOAD";

                                //Download image button click in list row view
                                RelativeLayout rowView = recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.detail_quote_container_id);
                                if (rowView != null) {
                                    captureAndPreview(rowView);
                                }
                                AppSession.countAction();

                            } else if (view.getId() == R.id.background_layout) {
                                event_name = "BACKGROUND";

                                AppCompatImageView backgroundImageView = recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.detail_quote_background_id);
                                int newBgId = MediaHelper.chooseBackground(TextQuotesListActivity.this, backgroundImageView, -1, MediaHelper.isTablet);
                                // The id returned by MediaHelper.chooseBackground is stored on the
                                // item, so it is kept when the row rebinds and is passed on if the
                                // detail screen opens. Unlike the other actions, this one does not
                                // call countAction.
                                MainActivity.todayQuoteList.get(pos).backgroundId = newBgId;
                            } else { //Click on list row view
                                event_name = "OPEN_DETAIL_VIEW";

                                if (MainActivity.todayQuoteList != null && MainActivity.todayQuoteList.get(pos) != null) {
                                    QuoteItem quote = MainActivity.todayQuoteList.get(pos);
                                    // Static handoff of the row's background to the next screen;
                                    // the same value is also sent as STORY_BG_ID.
                                    MediaHelper.selectedBackground = quote.backgroundId;

                                    //Show quote detail page
                                    Intent intent = new Intent(TextQuotesListActivity.this, DetailActivity.class);

                                    // Every value except the position and the background id is
                                    // sent as a string. categoryName goes out under both
                                    // STORY_CATEGORY_NAME and MAIN_CATEGORY_NAME.
                                    intent.putExtra("STORY_POS", pos);
                                    intent.putExtra("STORY_CATEGORY_NAME", categoryName);
                                    intent.putExtra("STORY_DESCRIPTION", String.valueOf(quote.description));
                                    intent.putExtra("STORY_AUTHOR", quote.author);
                                    intent.putExtra("STORY_ID", String.valueOf(quote.id));
                                    intent.putExtra("STORY_READ", String.valueOf(quote.read));
                                    intent.putExtra("STORY_FAVOURITE", String.valueOf(quote.favourite));
                                    intent.putExtra("STORY_BG_ID", quote.backgroundId);
                                    intent.putExtra("MAIN_CATEGORY_NAME", categoryName);
                                    startActivity(intent);

                                } else {
                                    AppUtils.showToast(TextQuotesListActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                                    // Clearing the name keeps this failed open out of analytics.
                                    event_name = "";
                                }

                                if (!fullScreenToastShown) {
                                    // The field keeps its startup value, so while it is false this
                                    // commit repeats on every detail open in the same activity
                                    // instance.
                                    prefs.editor.putBoolean("KEY_FULL_SCREEN_MODE_TOAST", true);
                                    prefs.editor.commit();
                                }
                            }

                            // Every branch sets a name, so only the failed detail open above goes
                            // unlogged.
                            if (!event_name.isEmpty()) {
                                AppUtils.logEvent(analytics, screenName, "EVENT", "LIST_TEXT_QUOTES", event_name);
                            }

                        }
                    }

                };
            } else {
                LinearLayout empty_msg_layout = findViewById(R.id.empty_list_layout_id);
                AppCompatImageView imgEmpty = findViewById(R.id.empty_img_id);
                TextView txtMessage = findViewById(R.id.empty_text_id);

                // For Favourites the layout's own image and text stay; other categories show the
                // load-error image and the empty-data message.
                if (!categoryName.equals("Favourites")) {
                    imgEmpty.setImageResource(R.drawable.load_error);
                    txtMessage.setText(getResources().getString(R.string.empty_data_msg));

                }

                empty_msg_layout.setVisibility(View.VISIBLE);

                // Moves the empty-state image vertically by -50, over 1000 ms after a 750 ms
                // delay.
                ViewCompat.animate(imgEmpty).translationY(-50).setStartDelay(750).setDuration(1000).setInterpolator(new DecelerateInterpolator(1.2f)).start();

            }

            // Runs after AppUtils.defaultLimit milliseconds on the main thread, whose looper this
            // Handler uses, in both the filled and the empty case. The full-screen toast appears
            // only while the flag is unset and the list has items.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    AppUtils.dismissSafely(progressDialog);
                    if (!fullScreenToastShown) {
                        if (MainActivity.todayQuoteList != null && MainActivity.todayQuoteList.size() > DEFAULT_ZERO) {
                            AppUtils.showToast(TextQuotesListActivity.this, getResources().getString(R.string.fullScreen_mode_toast), Toast.LENGTH_LONG);
                        }
                    }
                }
            }, AppUtils.defaultLimit);
        } catch (Exception e) {
            // The dialog is dismissed here too, so it does not stay up when setup fails.
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_text_quotes_list);

        try {
            // Created first so that every later error path can dismiss it.
            progressDialog = AppUtils.createProgressDialog(this);
            try {
                if (AppSession.bannerEnabled) {
                    adContainer = findViewById(R.id.adView_show_detail_list);
                    adView = new AdView(this);
                    // The loader task is queued on the container's message queue instead of
                    // running inside onCreate.
                    adContainer.post(new AdLoaderTask(this));
                }

            }
            catch (Exception e) {
                AppUtils.logError(e);
            }

            Intent intent = getIntent();
            categoryName = intent.getStringExtra("MAIN_CATEGORY_NAME");
            categoryId = intent.getStringExtra("MAIN_CATEGORY_ID");

            prefs = PrefsHelper.getInstance(getApplicationContext());
            // The default of false means the toast keeps showing until the key has been written
            // once.
            fullScreenToastShown = prefs.preferences.getBoolean("KEY_FULL_SCREEN_MODE_TOAST", false);

            quoteRepository = new QuoteRepository(this);

            analytics = FirebaseAnalytics.getInstance(this);

            // Each screen starts from a fresh empty shared list before the load fills it, so a
            // previous screen's quotes are dropped.
            MainActivity.todayQuoteList = new ArrayList<>();

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }

        // A separate try, so view setup and loading are still attempted when one of the
        // initialisations above fails.
        try {
            toolbar = findViewById(R.id.show_detail_toolbar);
            setSupportActionBar(toolbar);

            // use a linear layout manager
            recyclerView = findViewById(R.id.recycler_detail_list_view);
            // Tells the RecyclerView that changes to its rows do not change its own size.
            recyclerView.setHasFixedSize(true);
            recyclerView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));

            // load the quotes of the selected category
            if (categoryName.equals("Good life thoughts")) {
                // Names are matched exactly. "Good life thoughts" and "Random Quotes" share
                // QuoteListLoader and differ only in their callback. "Short Quotes" and
                // "Favourites" have their own loaders. Any other name loads by categoryId and
                // reuses GoodLifeLoadCallback.
                quoteRepository.database.read(new QuoteListLoader(quoteRepository, new GoodLifeLoadCallback(this)));

            } else if (categoryName.equals("Random Quotes")) {
                quoteRepository.database.read(new QuoteListLoader(quoteRepository, new RandomQuotesLoadCallback(this)));

            } else if (categoryName.equals("Short Quotes")) {
                quoteRepository.database.read(new ShortQuotesLoader(quoteRepository, new ShortQuotesLoadCallback(this)));

            } else if (categoryName.equals("Favourites")) {
                quoteRepository.database.read(new FavouritesQuotesLoader(quoteRepository, new FavouritesLoadCallback(this)));
            }
            else {
                quoteRepository.database.read(new CategoryQuotesLoader(quoteRepository, categoryId, new GoodLifeLoadCallback(this)));

            }

            toolbar.setNavigationOnClickListener(new ToolbarBackClickListener(this));
            // Through the activity title, which the action bar toolbar would otherwise put back.
            setTitle(categoryName);

            // Called with false here and on favourite taps; onBackPressed is the caller that
            // passes true.
            AppSession.showInterstitialThenFinish(this, false);
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adView != null) {
            adView.destroy();
        }
        if (quoteRepository != null) {
            // Closed and then cleared, so the null checks in this method skip it on any later
            // pass.
            quoteRepository.close();
            quoteRepository = null;
        }

        if (MainActivity.todayQuoteList != null) {
            // Code that reads the shared list after this sees null; a still-pending delayed toast
            // task checks for that and skips its toast.
            MainActivity.todayQuoteList = null;
        }

        if (prefs != null) {
            // Persists the capture count gathered in AppSession.pendingCount.
            prefs.editor.putInt("KEY_DOWNLOAD_COUNT", AppSession.pendingCount);
            prefs.editor.commit();
        }

        if (adapter != null) {
            adapter = null;
        }
    }

    // Storage Permissions Check
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Only the first grant result is checked; an interrupted request arrives with an empty
            // array and takes the denial branch.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (requestCode == 201) {
                    // captureAndPreview returns at once if pendingView is still null.
                    captureAndPreview(pendingView);
                } else if (requestCode == 202 && pendingView != null) {
                    //Save the pending view as an image
                    try {
                        // For request 202, the permissions are confirmed again with the same code
                        // before pendingView is saved as an image.
                        if (MediaHelper.hasPermissions(this, 202, this.permissions)) {
                            MediaHelper.saveImage(this, pendingView);

                        }
                    } catch (Exception e) {
                        AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                        AppUtils.logError(e);
                    }
                }
            } else {
                if (requestCode == 201 || requestCode == 202) {
                    // Only the two storage request codes get the explanation toast; other codes
                    // are ignored.
                    AppUtils.showToast(this, getResources().getString(R.string.permission_grant_info_msg), Toast.LENGTH_LONG);
                }
            }

        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }

        // Preferences are reloaded on every resume, so a USE_DECRYPTION change made on another
        // screen is copied into the global EncryptionSettings flag here.
        prefs.refresh();
        EncryptionSettings.useDecryption = prefs.preferences.getBoolean("USE_DECRYPTION", false);

    }

    @Override
    public void onBackPressed() {
        try {
            // Without banner ads the screen closes at once; with them, the back press counts as an
            // action and the interstitial call gets true.
            if (!AppSession.bannerEnabled) {
                finish();
            } else {
                AppSession.countAction();
                AppSession.showInterstitialThenFinish(this, true);
            }

        } catch (Exception exception) {
            // Any failure still closes the screen.
            finish();
            AppUtils.logError(exception);
        }

    }

}
