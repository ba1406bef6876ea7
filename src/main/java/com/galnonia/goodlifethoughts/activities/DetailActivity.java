/*
 * Shows one quote full screen over a background and lets the reader restyle it, move through the
 * day's quote list by swiping, mark it favourite, copy or share it, or capture it as an image for
 * a preview screen. onCreate reads the quote from Intent extras, binds the views with this
 * activity as their one click listener, picks a background from state held in MainActivity static
 * fields, and marks the quote read in QuoteRepository. onClick dispatches on view id to helpers
 * that change the text view, the overlay colour index or the background, and most of them write
 * the choice back into MainActivity statics. Background choices come back through onActivityResult
 * from the wallpaper screen, the image cropper and the colour picker dialog. Storage permission
 * results re-enter saveQuoteImage or openCropper by request code, and the banner AdView follows
 * onResume, onPause and onDestroy.
 */
package com.galnonia.goodlifethoughts.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.galnonia.goodlifethoughts.R;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import app.adapters.FontAdapter;
import app.adapters.PhotoItemClickListener;
import app.adapters.ThemeAdapter;
import app.listeners.DetailAdLoader;
import app.listeners.DetailSwipeListener;
import app.listeners.DetailDismissRunnable;
import app.listeners.DetailVisibilityRunnable;
import app.listeners.DraggableTouchListener;
import app.listeners.PermissionRequestListener;
import app.database.QuoteRepository;
import app.model.QuoteItem;
import app.ads.AppSession;
import app.ads.AppUtils;
import app.ads.EncryptionSettings;
import app.ads.MediaHelper;
import app.ads.PrefsHelper;
import app.ads.ThemeColors;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.android.gms.ads.AdView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;
import com.jaredrummler.android.colorpicker.ColorShape;

import java.io.File;
import java.util.Arrays;

/**
 * Is both the click listener for every button bound in onCreate and the listener for the colour
 * picker dialog, whose result arrives in onColorSelected.
 */
public class DetailActivity extends AppCompatActivity implements View.OnClickListener, ColorPickerDialogListener {

    /**
     * The read and favourite flags are kept as strings: read is compared with "1", and favourite
     * is flipped between "0" and "1" by toggleFavourite.
     */
    public String storyId;
    public String storyDescription;  // We will modify this depending on ALL CAPS
    public String storyRead;
    public String storyFavourite;
    /**
     * Stays -1 when the Intent has no STORY_BG_ID extra, and onCreate then starts the background
     * from mode 0.
     */
    public int backgroundId = -1;

    public TextView storyContent = null;
    public ProgressDialog progressDialog = null;

    public QuoteRepository dbHelper = null;
    public PrefsHelper prefs = null;
    /**
     * Static, and filled from MediaHelper.fontNames in onCreate; entry 1 is the fallback when the
     * saved font name is not in the list.
     */
    public static String[] fontNames;
    /**
     * File name under assets/fonts, read from the DETAIL_FONT_STYLE preference with "raleway.ttf"
     * as the default.
     */
    public String fontStyle = "";

    public FrameLayout adContainer;
    public AdView adManager;

    /**
     * Stays empty until a font is tapped in the font row, and onDestroy saves it to preferences
     * only when it is non-empty.
     */
    public String selectedFontName = "";
    public Typeface currentTypeface = null;
    /**
     * Index into MainActivity.todayQuoteList of the quote on screen; it starts at STORY_POS and
     * wraps around in changeStory.
     */
    public int storyIndex;
    public int storyPosition;

    // Firebase
    public FirebaseAnalytics analytics;
    /**
     * Used as the screen name argument of every analytics event this activity logs.
     */
    public String activityName = getClass().getSimpleName();

    // Bottom nav (big icons)
    public RelativeLayout quoteLayout;
    public LinearLayout bottomButtons = null;
    public AppCompatImageView favouriteButton, shareButton, paletteButton,
            downloadButton, fontButton, wallpaperButton;

    // Background
    public AppCompatImageView backgroundImage;
    public View overlayView = null;
    /**
     * Index into overlayColors; onCreate and changeOpacity copy it from
     * MainActivity.savedOpacityIndex, which holds the value shared with other screens.
     */
    public int opacityIndex = 5;
    /**
     * Colour strings parsed with Color.parseColor; the index into this array sets the overlay
     * colour, and the percent shown is index * 100 / (length - 1).
     */
    public String[] overlayColors = null;

    // Readersettings
    public RelativeLayout settingsLayout;
    public TextView smallerTextButton = null;
    public TextView largerTextButton = null;
    public TextView textSizeValue = null;
    public TextView opacityValue = null;
    /**
     * Last percent written to opacityValue, for example 40 for index 4 of an 11-entry overlay
     * array.
     */
    public int opacityPercent;

    // Header / tabs
    public TextView headerSize = null;
    public TextView headerColor = null;
    public TextView headerFont = null;
    public TextView headerAlignment = null;
    public TextView headerBgOpacity = null;

    public LinearLayout textSizeLayout = null;
    public LinearLayout textColorLayout = null;
    public LinearLayout textFontLayout = null;
    public LinearLayout textAlignLayout = null;
    public LinearLayout bgOpacityLayout = null;

    public AppCompatImageView closeButton = null;

    // Theme
    public RecyclerView themeRecycler;
    public String[] colorNames = null;
    public ThemeAdapter themeAdapter = null;
    /**
     * Position of the current text colour in colorNames; a tap on the same position is ignored by
     * the colour row listener.
     */
    public int selectedColorIndex = 0;

    // Font
    public RecyclerView fontRecycler;
    public FontAdapter fontAdapter = null;
    public int selectedFontIndex = 0;

    /**
     * True once the user has swiped; onCreate only shows the swipe hint while this is false, and
     * changeStory stores true in preferences.
     */
    public boolean swipeToastShown = false;
    /**
     * Holds the text as it was before upper-casing, so the all-caps toggle in applyTextAlignment
     * can restore it.
     */
    public String originalText = "";
    public AppCompatImageView alignLeftButton, alignCenterButton, alignRightButton;
    public AppCompatImageView allCapsButton, underlineButton;
    public AppCompatImageView opacityIncreaseButton, opacityDecreaseButton;
    /**
     * Tracks whether this screen has set the underline paint flag, so the underline button can
     * toggle it.
     */
    public boolean underlined = false;

    //for permission
    public String[] storagePermissions = new String[]{
            "android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lets the layout draw behind the status bar while keeping a stable inset, which together
        // with the zero-alpha status bar colour below gives a full-screen background.
        findViewById(android.R.id.content).setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        getWindow().setStatusBarColor(Color.parseColor("#00FFFFFF"));
        setContentView(R.layout.activity_detail);

        // Failures in this first block show the error toast and log, but the layout binding block
        // below still runs.
        try {
            progressDialog = AppUtils.createProgressDialog(this);

            try {
                // The ad is only built when banners are enabled; DetailAdLoader is posted to the
                // container's message queue so it runs after the current layout pass.
                if (AppSession.bannerEnabled) {
                    adContainer = findViewById(R.id.adView_detail);
                    adManager = new AdView(this);
                    adContainer.post(new DetailAdLoader(this));
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }

            Intent storyIntent = getIntent();
            // STORY_POS defaults to 0, and it later indexes MainActivity.todayQuoteList, so it
            // must match the caller's list order.
            storyPosition = storyIntent.getIntExtra("STORY_POS", 0);
            storyId = storyIntent.getStringExtra("STORY_ID");
            storyDescription = storyIntent.getStringExtra("STORY_DESCRIPTION");
            storyRead = storyIntent.getStringExtra("STORY_READ");
            storyFavourite = storyIntent.getStringExtra("STORY_FAVOURITE");

            if (storyIntent.hasExtra("STORY_BG_ID")) {
                backgroundId = storyIntent.getIntExtra("STORY_BG_ID", -1);
            }

            dbHelper = new QuoteRepository(this);

            // Preferences
            prefs = PrefsHelper.getInstance(getApplicationContext());
            // The swipe hint flag and the saved font are read once here; the font is applied
            // further down in the binding block.
            swipeToastShown = prefs.preferences.getBoolean("KEY_SWIPE_QUOTE_TOAST", false);
            fontStyle = prefs.preferences.getString("DETAIL_FONT_STYLE", "raleway.ttf");

            storyIndex = storyPosition;

            analytics = FirebaseAnalytics.getInstance(this);

            fontNames = MediaHelper.fontNames;

            // Read here rather than in the binding block because applyGradientBackground, called
            // during background selection, indexes it.
            overlayColors = getResources().getStringArray(R.array.balck_overlay_array);

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }

        // ---------- Layout binding ----------
        try {

            quoteLayout = findViewById(R.id.quoteDetailRelativelayoutid);
            bottomButtons = findViewById(R.id.bottom_buttons_layout);
            backgroundImage = findViewById(R.id.detail_quote_main_background_id);
            overlayView = findViewById(R.id.detailview_transparent_layout);
            // Story content (bound before the background, which may whiten its text)
            storyContent = findViewById(R.id.storyContent);

            // ---------- Background image load ----------
            {
                // FROM stays empty when absent, so the equals check below cannot see null from a
                // missing extra.
                String from = "";
                if (getIntent().hasExtra("FROM")) {
                    from = getIntent().getStringExtra("FROM");
                }

                boolean shouldRandomize = MediaHelper.randomBackground;

                // opened from a notification: ask for a random background
                String notifTitle = getString(R.string.NotificationTitle);
                if (from.equals(notifTitle)) {
                    shouldRandomize = true;
                }

                // Without a background id the mode starts at 0; it can still be replaced below
                // when MediaHelper.backgroundMode is above 1.
                int mode = MediaHelper.backgroundMode;
                if (backgroundId == -1) {
                    mode = 0;
                }

                // Picks the background in priority order: a saved colour tag becomes a gradient,
                // then a saved image path or URL is loaded through Glide, and only when both are
                // empty does MediaHelper choose one. For example, with no saved tag or source,
                // backgroundMode 3 and no notification, mode becomes 3 and randomize false; with
                // backgroundMode 1, randomize becomes true.
                if (!MainActivity.savedBackgroundTag.isEmpty()) {
                    applyGradientBackground(MainActivity.savedBackgroundTag);
                } else if (MainActivity.savedBackgroundSource != null && !MainActivity.savedBackgroundSource.isEmpty()) {
                    setBackgroundImage(MainActivity.savedBackgroundSource);
                } else {
                    // keep the saved mode unless a random background was asked for
                    if (MediaHelper.backgroundMode > 1 && !shouldRandomize) {
                        mode = MediaHelper.backgroundMode;
                        shouldRandomize = false;
                    } else {
                        shouldRandomize = true;
                    }

                    MediaHelper.setBackground(this, backgroundImage, mode, shouldRandomize);
                }
            }

            // Bottom icons
            favouriteButton = findViewById(R.id.button_favouriteid);
            shareButton = findViewById(R.id.button_shareid);
            paletteButton = findViewById(R.id.button_palette);
            downloadButton = findViewById(R.id.button_downloadid);
            fontButton = findViewById(R.id.button_font_id);
            wallpaperButton = findViewById(R.id.button_wallpaper);

            // Settings panel
            settingsLayout = findViewById(R.id.reader_settings_layout_id);
            smallerTextButton = findViewById(R.id.readersettings_smaller_text);
            largerTextButton = findViewById(R.id.readersettings_larger_text);
            textSizeValue = findViewById(R.id.readersettings_textSize);
            opacityValue = findViewById(R.id.readersettings_opacity_val_text);

            // Theme + Fonts rows
            themeRecycler = findViewById(R.id.readersettings_theme_rv_id);
            fontRecycler = findViewById(R.id.readersettings_font_rv_id);

            // Header tabs
            headerSize = findViewById(R.id.reader_header_size);
            headerFont = findViewById(R.id.reader_header_font);
            headerColor = findViewById(R.id.reader_header_color);
            headerAlignment = findViewById(R.id.reader_header_alignment);
            headerBgOpacity = findViewById(R.id.reader_header_bg_opacity);

            // Sub-layouts
            textSizeLayout = findViewById(R.id.reader_textsize_sublayout_id);
            textColorLayout = findViewById(R.id.reader_textcolor_sublayout_id);
            textFontLayout = findViewById(R.id.reader_textfont_sublayout_id);
            textAlignLayout = findViewById(R.id.reader_textAlignemnt_sublayout_id);
            bgOpacityLayout = findViewById(R.id.reader_bgopacity_sublayout_id);

            // Buttons inside sublayouts
            closeButton = findViewById(R.id.reader_close_button);
            alignLeftButton = findViewById(R.id.reader_textAlignemnt_left_id);
            alignCenterButton = findViewById(R.id.reader_textAlignemnt_center_id);
            alignRightButton = findViewById(R.id.reader_textAlignemnt_right_id);
            underlineButton = findViewById(R.id.reader_textAlignemnt_underline_id);
            allCapsButton = findViewById(R.id.reader_textAlignemnt_allcaps_id);
            opacityIncreaseButton = findViewById(R.id.reader__bg_opacity_increase_id);
            opacityDecreaseButton = findViewById(R.id.reader__bg_opacity_decrease_id);

            // Every control routes to onClick, which tells them apart by view id.
            smallerTextButton.setOnClickListener(this);
            largerTextButton.setOnClickListener(this);
            favouriteButton.setOnClickListener(this);
            shareButton.setOnClickListener(this);
            paletteButton.setOnClickListener(this);
            downloadButton.setOnClickListener(this);
            fontButton.setOnClickListener(this);
            wallpaperButton.setOnClickListener(this);
            storyContent.setOnClickListener(this);

            headerSize.setOnClickListener(this);
            headerFont.setOnClickListener(this);
            headerColor.setOnClickListener(this);
            headerAlignment.setOnClickListener(this);
            headerBgOpacity.setOnClickListener(this);

            closeButton.setOnClickListener(this);
            alignLeftButton.setOnClickListener(this);
            alignCenterButton.setOnClickListener(this);
            alignRightButton.setOnClickListener(this);
            underlineButton.setOnClickListener(this);
            allCapsButton.setOnClickListener(this);
            opacityIncreaseButton.setOnClickListener(this);
            opacityDecreaseButton.setOnClickListener(this);

            // scroll for long text
            storyContent.setMovementMethod(new ScrollingMovementMethod());

            // Apply default font
            if (!Arrays.asList(fontNames).contains(fontStyle)) {
                fontStyle = fontNames[1];
            }

            try {
                // createFromAsset throws when the file is missing; the exception is logged and the
                // view keeps its default typeface.
                currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontStyle);
                if (currentTypeface != null) {
                    storyContent.setTypeface(currentTypeface);
                }
            } catch (Exception e) {
                AppUtils.logError(e);
            }

            // auto size text
            storyContent.setTextSize(computeTextSize(storyDescription));

            // Apply saved text color
            if (MainActivity.savedTextColor != null && !MainActivity.savedTextColor.isEmpty()
                    && MainActivity.savedTextColor.length() == 7) {
                storyContent.setTextColor(Color.parseColor(MainActivity.savedTextColor));
            }

            // Set story text & caps
            if (storyDescription != null) {
                // applyAllCaps runs before setText so a saved all-caps choice is shown on open;
                // the upper-cased string is then parsed as HTML.
                applyAllCaps();
                storyContent.setText(Html.fromHtml(storyDescription));
            }

            //if was not read then mark as read
            if (!storyRead.equals("1")) {
                dbHelper.updateField(storyId, "READ", "1");
                if (MainActivity.todayQuoteList != null && MainActivity.todayQuoteList.size() > 0) {
                    MainActivity.todayQuoteList.get(storyIndex).read = "1";
                }
            }

            // Favourite icon state
            if (storyFavourite.equals("1")) {
                favouriteButton.setImageResource(R.drawable.ic_fav_on);
            }

            // show swipe toast until the user has swiped once
            if (!swipeToastShown) {
                if (MainActivity.todayQuoteList != null && MainActivity.todayQuoteList.size() > 1) {
                    AppUtils.showToast(this, getResources().getString(R.string.swipe_toast), Toast.LENGTH_LONG);
                }
            }

            // Gesture listeners
            quoteLayout.setOnTouchListener(new DetailSwipeListener(this, this));
            storyContent.setOnTouchListener(new DraggableTouchListener(this));

            // setupColorRecycler also writes the opacity percent, so overlayColors and
            // opacityValue must be set before it runs.
            setupColorRecycler();
            setupFontRecycler();

            // Overlay opacity init
            opacityIndex = MainActivity.savedOpacityIndex;
            try {
                String opacityValue = overlayColors[opacityIndex];
                overlayView.setBackgroundColor(Color.parseColor(opacityValue));
            } catch (Exception e) {
                AppUtils.logError(e);
            }

            // Schedules DetailDismissRunnable on the main thread after AppUtils.defaultLimit
            // milliseconds.
            new Handler().postDelayed(new DetailDismissRunnable(this), AppUtils.defaultLimit);
            AppSession.showInterstitialThenFinish(this, false);

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public void onDestroy() {
        // Saves the font chosen in this session with a synchronous commit, then releases the ad,
        // the database and the two shared capture bitmaps.
        super.onDestroy();

        // Save font selection
        if (selectedFontName != null && selectedFontName.length() > 0) {
            prefs.editor.putString("DETAIL_FONT_STYLE", selectedFontName);
            prefs.editor.commit();
        }

        if (adManager != null) {
            adManager.destroy();
        }

        if (dbHelper != null) {
            dbHelper.close();
            dbHelper = null;
        }
        // These are the capture bitmaps that saveQuoteImage hands to the preview screen; dropping
        // them here lets them be collected once this screen is gone.
        if (MainActivity.bitmapCache1 != null) {
            MainActivity.bitmapCache1 = null;
        }
        if (MainActivity.bitmapCache2 != null) {
            MainActivity.bitmapCache2 = null;
        }
    }

    @Override
    public void onResume() {
        // Resumes the banner and re-reads the USE_DECRYPTION preference into the static
        // EncryptionSettings flag each time the screen comes to the front.
        super.onResume();
        //---------- AD
        if (adManager != null) {
            adManager.resume();
        }
        //Encryption
        EncryptionSettings.useDecryption = prefs.preferences.getBoolean("USE_DECRYPTION", false);
    }

    /**
     * Measures the view at exactly the screen size, lays it out from the top-left corner and draws
     * it into a new ARGB_8888 bitmap. For a 1080 x 2340 display that is 1080 * 2340 * 4 =
     * 10,108,800 bytes.
     */
    public static Bitmap captureView(Context context, View view) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        view.measure(View.MeasureSpec.makeMeasureSpec(displayMetrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(displayMetrics.heightPixels, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);
        return bitmap;
    }

    /**
     * Maps text length to a size in sp: longer quotes get smaller text, from 27 for 51 to 70
     * characters down to 15 above 450. For example, 100 characters passes len > 90 and gives 25,
     * 500 gives 15, and 50 or fewer fall through to the starting value of 24. The result is also
     * stored in MainActivity.sliderTextSize.
     */
    public float computeTextSize(String text) {
        // text.length() runs before the try, so a null text throws to the caller rather than
        // reaching the catch below.
        int len = text.length();
        float currentSize = 24;

        try {
            if (len > 480) {
                currentSize = 15;
            } else if (len > 450) {
                currentSize = 15;
            } else if (len > 400) {
                currentSize = 16;
            } else if (len > 360) {
                currentSize = 16;
            } else if (len > 340) {
                currentSize = 16;
            } else if (len > 320) {
                currentSize = 17;
            } else if (len > 300) {
                currentSize = 17;
            } else if (len > 280) {
                currentSize = 18;
            } else if (len > 260) {
                currentSize = 18;
            } else if (len > 240) {
                currentSize = 19;
            } else if (len > 220) {
                currentSize = 20;
            } else if (len > 210) {
                currentSize = 20;
            } else if (len > 185) {
                currentSize = 21;
            } else if (len > 160) {
                currentSize = 22;
            } else if (len > 140) {
                currentSize = 23;
            } else if (len > 110) {
                currentSize = 24;
            } else if (len > 90) {
                currentSize = 25;
            } else if (len > 70) {
                currentSize = 26;
            } else if (len > 50) {
                currentSize = 27;
            }

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }

        MainActivity.sliderTextSize = currentSize;
        return currentSize;
    }

    @Override
    public void onClick(View view) {
        try {
            String analyticsKey = "";

            int viewId = view.getId();
            switch (viewId) {

                // ---- text size controls ----
                case R.id.readersettings_smaller_text:
                    // The size steps down by 1 sp only while above 15 and up only while below 50,
                    // so the buttons keep it between 15 and 50 when it starts in that range.
                    if (MainActivity.sliderTextSize > 15) {
                        MainActivity.sliderTextSize = MainActivity.sliderTextSize - 1.0f;
                        int val = (int) MainActivity.sliderTextSize;
                        textSizeValue.setText("" + val);
                        storyContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.sliderTextSize);
                    }
                    AppUtils.logEvent(analytics, activityName, "EVENT", "TEXT_SETTINGS", "FONT_SMALL");
                    break;

                case R.id.readersettings_larger_text:
                    if (MainActivity.sliderTextSize < 50) {
                        MainActivity.sliderTextSize = MainActivity.sliderTextSize + 1.0f;
                        int val = (int) MainActivity.sliderTextSize;
                        textSizeValue.setText("" + val);
                        storyContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, MainActivity.sliderTextSize);
                    }
                    AppUtils.logEvent(analytics, activityName, "EVENT", "TEXT_SETTINGS", "FONT_LARGE");
                    break;

                // Toggles the favourite flag and closes the settings panel; the interstitial is
                // only offered when no rate prompt is pending.
                case R.id.button_favouriteid:
                    AppUtils.vibrateLong(this);
                    AppSession.countAction();
                    toggleFavourite();
                    hideSettings();
                    if (!MainActivity.showRatePrompt) {
                        AppSession.showInterstitialThenFinish(this, false);
                    }
                    analyticsKey = "FAVOURITE";
                    break;

                // Opens the copy/share popup anchored on the share button; its own events are
                // logged from the popup listener, so analyticsKey stays empty here.
                case R.id.button_shareid:
                    AppUtils.vibrateLong(this);
                    showShareMenu(shareButton);
                    hideSettings();
                    AppSession.countAction();
                    break;

                // With random backgrounds on, MediaHelper.backgroundMode is set to 1 first;
                // setBackground is then called with mode -1, and any failure falls back to the bg
                // drawable.
                case R.id.button_palette:
                    AppUtils.vibrateLong(this);
                    try {
                        if (MediaHelper.randomBackground) {
                            MediaHelper.backgroundMode = 1;
                        }
                        MediaHelper.setBackground(this, backgroundImage, -1, MediaHelper.randomBackground);
                    } catch (Exception e) {
                        backgroundImage.setBackgroundResource(R.drawable.bg);
                        AppUtils.logError(e);
                    }

                    hideSettings();
                    // clear the saved background source
                    MainActivity.savedBackgroundSource = "";
                    // Clear user-defined color tag if set
                    if (!MainActivity.savedBackgroundTag.isEmpty()) {
                        MainActivity.savedBackgroundTag = "";
                        setOverlayOpacity(8);
                    }
                    AppSession.showInterstitialThenFinish(this, false);
                    analyticsKey = "BG_CHANGE";
                    break;

                case R.id.button_downloadid:
                    AppUtils.vibrateLong(this);
                    hideSettings();
                    saveQuoteImage();
                    AppSession.countAction();
                    analyticsKey = "DOWNLOAD_OPTION";
                    break;

                case R.id.button_font_id:
                    AppUtils.vibrateLong(this);
                    // Toggles the settings panel; on opening, the size label is refreshed from
                    // MainActivity.sliderTextSize, which the text size buttons change.
                    if (settingsLayout.getVisibility() == View.INVISIBLE || settingsLayout.getVisibility() == View.GONE) {
                        settingsLayout.setVisibility(View.VISIBLE);
                        int sliderVal = (int) MainActivity.sliderTextSize;
                        textSizeValue.setText("" + sliderVal);
                        AppUtils.logEvent(analytics, activityName, "EVENT", "TEXT_SETTINGS", "SHOW_READER_VIEW");
                    } else if (settingsLayout.getVisibility() == View.VISIBLE) {
                        settingsLayout.setVisibility(View.GONE);
                    }
                    AppSession.countAction();
                    analyticsKey = "FONT";
                    break;

                case R.id.button_wallpaper:
                    AppUtils.vibrateLong(this);
                    hideSettings();
                    try {
                        Intent wallpaperIntent = new Intent(this, WallpaperActivity.class);
                        // The wallpaper screen answers in onActivityResult, which tells its
                        // results apart by the WALLPAPER_POSITION extra rather than by this
                        // request code.
                        startActivityForResult(wallpaperIntent, 789);
                    } catch (Exception e) {
                        AppUtils.logError(e);
                    }
                    AppSession.countAction();
                    analyticsKey = "CHANGE_WALLPAPER";
                    break;

                // ---- header tabs ----
                case R.id.reader_header_size:
                    showSettingsSection("size");
                    break;
                case R.id.reader_header_font:
                    showSettingsSection("font");
                    break;
                case R.id.reader_header_color:
                    showSettingsSection("color");
                    break;
                case R.id.reader_header_alignment:
                    showSettingsSection("alignment");
                    break;
                case R.id.reader_header_bg_opacity:
                    showSettingsSection("bg_opacity");
                    break;

                // ---- align / style controls ----
                case R.id.reader_textAlignemnt_left_id:
                    applyTextAlignment("left");
                    break;
                case R.id.reader_textAlignemnt_center_id:
                    applyTextAlignment("center");
                    break;
                case R.id.reader_textAlignemnt_right_id:
                    applyTextAlignment("right");
                    break;
                case R.id.reader_textAlignemnt_underline_id:
                    applyTextAlignment("underline");
                    break;
                case R.id.reader_textAlignemnt_allcaps_id:
                    applyTextAlignment("allCaps");
                    break;

                case R.id.reader__bg_opacity_increase_id:
                    changeOpacity("increase");
                    break;
                case R.id.reader__bg_opacity_decrease_id:
                    changeOpacity("decrease");
                    break;

                case R.id.reader_close_button:
                    AppUtils.vibrateShort(this);
                    AppSession.countAction();
                    hideSettings();
                    break;

                default:
                    // nothing
                    break;
            }

            // final analytics event (single place)
            if (!analyticsKey.isEmpty()) {
                AppUtils.logEvent(analytics, activityName, "EVENT", "DETAIL_TEXT_QUOTE", analyticsKey);
            }

        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
        }
    }

    /**
     * Hides the settings panel with GONE whether it was VISIBLE or INVISIBLE; exceptions are
     * logged.
     */
    public void hideSettings() {
        try {
            if (settingsLayout.getVisibility() == View.VISIBLE ||
                    settingsLayout.getVisibility() == View.INVISIBLE) {
                settingsLayout.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Shows the one sub-layout named by section, hides the other four, highlights the matching
     * header tab and logs the tab. An unknown section returns before logging, with a short
     * vibration already given.
     */
    public final void showSettingsSection(String section) {
        try {
            AppUtils.vibrateShort(this);

            String event = "TEXT_SETTINGS";
            String screen = "EVENT";
            String actionKey = "";

            if (section.equals("size")) {
                // visible
                textSizeLayout.setVisibility(View.VISIBLE);
                textColorLayout.setVisibility(View.GONE);
                textFontLayout.setVisibility(View.GONE);
                textAlignLayout.setVisibility(View.GONE);
                bgOpacityLayout.setVisibility(View.GONE);

                // color
                headerSize.setTextColor(getResources().getColor(R.color.reader_text_highlightcolor));
                headerColor.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerFont.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerAlignment.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerBgOpacity.setTextColor(getResources().getColor(R.color.reader_text_color));

                actionKey = "SIZE";

            } else if (section.equals("color")) {
                // visible
                textSizeLayout.setVisibility(View.GONE);
                textColorLayout.setVisibility(View.VISIBLE);
                textFontLayout.setVisibility(View.GONE);
                textAlignLayout.setVisibility(View.GONE);
                bgOpacityLayout.setVisibility(View.GONE);

                // color
                headerSize.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerColor.setTextColor(getResources().getColor(R.color.reader_text_highlightcolor));
                headerFont.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerAlignment.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerBgOpacity.setTextColor(getResources().getColor(R.color.reader_text_color));

                actionKey = "COLOR";

            } else if (section.equals("font")) {
                // visible
                textSizeLayout.setVisibility(View.GONE);
                textColorLayout.setVisibility(View.GONE);
                textFontLayout.setVisibility(View.VISIBLE);
                textAlignLayout.setVisibility(View.GONE);
                bgOpacityLayout.setVisibility(View.GONE);

                // color
                headerSize.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerColor.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerFont.setTextColor(getResources().getColor(R.color.reader_text_highlightcolor));
                headerAlignment.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerBgOpacity.setTextColor(getResources().getColor(R.color.reader_text_color));

                actionKey = "FONT";

            } else if (section.equals("alignment")) {
                // visible
                textSizeLayout.setVisibility(View.GONE);
                textColorLayout.setVisibility(View.GONE);
                textFontLayout.setVisibility(View.GONE);
                textAlignLayout.setVisibility(View.VISIBLE);
                bgOpacityLayout.setVisibility(View.GONE);

                // color
                headerSize.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerColor.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerFont.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerAlignment.setTextColor(getResources().getColor(R.color.reader_text_highlightcolor));
                headerBgOpacity.setTextColor(getResources().getColor(R.color.reader_text_color));

                actionKey = "ALIGNMENT";

            } else if (section.equals("bg_opacity")) {
                // visible
                textSizeLayout.setVisibility(View.GONE);
                textColorLayout.setVisibility(View.GONE);
                textFontLayout.setVisibility(View.GONE);
                textAlignLayout.setVisibility(View.GONE);
                bgOpacityLayout.setVisibility(View.VISIBLE);

                // color
                headerSize.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerColor.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerFont.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerAlignment.setTextColor(getResources().getColor(R.color.reader_text_color));
                headerBgOpacity.setTextColor(getResources().getColor(R.color.reader_text_highlightcolor));

                actionKey = "BG_OPACITY";
            } else {
                return;
            }
            AppUtils.logEvent(analytics, activityName, screen, event, actionKey);

        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Upper-cases storyDescription only when the all-caps choice is saved, and keeps the previous
     * text in originalText so the toggle can restore it.
     */
    public final void applyAllCaps() {
        try {
            if (MainActivity.savedAllCaps) {
                originalText = storyDescription;          // keep the original text
                storyDescription = originalText.toUpperCase();
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * ThemeColors builds a gradient from the hex string and Glide draws it into the background
     * view, falling back to the bg drawable on error; the overlay is then set to the last index of
     * overlayColors, which shows as 100%.
     */
    public void applyGradientBackground(String hex) {
        try {
            // call ThemeColors for gradient creation
            GradientDrawable moodGradient = ThemeColors.createGradient(hex);

            Glide.with(this)
                    .load(moodGradient)
                    .error(R.drawable.bg)
                    .into(backgroundImage);

            setOverlayOpacity(overlayColors.length - 1);
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }
    }

    /**
     * "increase" moves the index down by one, only when it is between 1 and length - 1; "decrease"
     * moves it up by one, only when it is below length - 1. With 11 colours and index 5, increase
     * gives 4 and round(100.0 / 10 * 4) = 40%, while decrease gives 6 and 60%. At either end the
     * index stays put, but the percent is still recomputed and shown.
     */
    public final void changeOpacity(String direction) {
        try {
            String action = "";

            // step through the overlay colours, staying inside the array
            if (direction.equals("increase")) {
                if (MainActivity.savedOpacityIndex < overlayColors.length && MainActivity.savedOpacityIndex > 0) {
                    MainActivity.savedOpacityIndex = MainActivity.savedOpacityIndex - 1;
                    String color = overlayColors[MainActivity.savedOpacityIndex];
                    overlayView.setBackgroundColor(Color.parseColor(color));
                }
                action = "OPACITY_INCREASE";
                AppUtils.logEvent(analytics, activityName, "EVENT", "TEXT_SETTINGS", action);
            } else if (direction.equals("decrease")) {
                if (MainActivity.savedOpacityIndex >= 0 && MainActivity.savedOpacityIndex < overlayColors.length - 1) {
                    MainActivity.savedOpacityIndex = MainActivity.savedOpacityIndex + 1;
                    String color = overlayColors[MainActivity.savedOpacityIndex];
                    overlayView.setBackgroundColor(Color.parseColor(color));
                }
                action = "OPACITY_DECREASE";
                AppUtils.logEvent(analytics, activityName, "EVENT", "TEXT_SETTINGS", action);
            }

            // recompute percentage and update UI
            opacityPercent = (int) Math.round(100.0 / (overlayColors.length - 1) * MainActivity.savedOpacityIndex);
            opacityValue.setText(opacityPercent + "%");

            opacityIndex = MainActivity.savedOpacityIndex;
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    public final void applyTextAlignment(String action) {
        try {
            // setGravity replaces the previous value, so the vertical centring set by the center
            // button is not kept by left or right.
            if (action.equals("left")) {
                storyContent.setGravity(Gravity.LEFT);
                AppUtils.logEvent(analytics, activityName, "EVENT", "TEXT_SETTINGS", "GRAVITY");

            } else if (action.equals("center")) {
                storyContent.setGravity(Gravity.CENTER);
                AppUtils.logEvent(analytics, activityName, "EVENT", "TEXT_SETTINGS", "GRAVITY");

            } else if (action.equals("right")) {
                storyContent.setGravity(Gravity.RIGHT);
                AppUtils.logEvent(analytics, activityName, "EVENT", "TEXT_SETTINGS", "GRAVITY");

            } else if (action.equals("underline")) {
                // Clears or sets only the underline bit, so other paint flags on the text view are
                // kept.
                if (underlined) {
                    // remove underline
                    storyContent.setPaintFlags(storyContent.getPaintFlags() & (~Paint.UNDERLINE_TEXT_FLAG));
                    underlined = false;
                } else {
                    // add underline
                    storyContent.setPaintFlags(storyContent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
                    underlined = true;
                }
                AppUtils.logEvent(analytics, activityName, "EVENT", "TEXT_SETTINGS", "UNDERLINE");

            } else if (action.equals("allCaps")) {
                // Restores only when all caps is saved and an original was kept; otherwise the
                // current text becomes the original and is upper-cased. For example "Be
                // <b>kind</b>" becomes "BE <B>KIND</B>", which Html.fromHtml still reads as bold.
                if (MainActivity.savedAllCaps && !originalText.isEmpty()) {
                    storyDescription = originalText; // RESTORE
                    MainActivity.savedAllCaps = false;
                } else {
                    originalText = storyDescription; // SAVE
                    storyDescription = originalText.toUpperCase(); // APPLY
                    MainActivity.savedAllCaps = true;
                }
                storyContent.setText(Html.fromHtml(storyDescription));
                AppUtils.logEvent(analytics, activityName, "EVENT", "TEXT_SETTINGS", "ALL_CAPS");
            } else {
                return;
            }

        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Glide loads a file path or URL into the background view, caching both original and
     * transformed data and falling back to the bg drawable on error. When the overlay was
     * INVISIBLE it is shown again and the text turns white.
     */
    public void setBackgroundImage(String filePath) {
        try {
            Glide.with(this)
                    .load(filePath)
                    .error(R.drawable.bg)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(backgroundImage);

            if (overlayView.getVisibility() == View.INVISIBLE) {
                overlayView.setVisibility(View.VISIBLE);
                storyContent.setTextColor(getResources().getColor(R.color.white));
            }

            AppSession.showInterstitialThenFinish(this, false);
        } catch (Exception ex) {
            AppUtils.logError(ex);
        }
    }

    /**
     * Capture the quote screen and open the preview
     */
    public final void saveQuoteImage() {

        // Permission checks
        try {
            // Both read and write must be granted.
            // Otherwise request 222 is sent, and onRequestPermissionsResult calls this method
            // again once it is granted.
            if (ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {

                // create folder
                String folderName = getResources().getString(R.string.folder_name);
                File parentStorageVisible = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), folderName);
                if (!parentStorageVisible.exists()) {
                    parentStorageVisible.mkdirs();
                }

                // try to hide UI bits temporarily
                try {
                    // Hides the bottom buttons and the ad container so they are not drawn into the
                    // captured image.
                    if (bottomButtons.getVisibility() == View.VISIBLE) {
                        bottomButtons.setVisibility(View.INVISIBLE);
                    }
                    if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
                        adContainer.setVisibility(View.GONE);
                    }

                } catch (Exception e) {
                    AppUtils.logError(e);
                }

                // show progress
                progressDialog.show();

                // capture view after delay
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Copies the root view's drawing cache into bitmapCache2, which stays
                            // null if that copy throws, then renders quoteLayout alone with
                            // captureView into bitmapCache1 before the preview starts.
                            View rootView = quoteLayout.getRootView();
                            Bitmap screenBitmap = null;
                            try {
                                rootView.setDrawingCacheEnabled(true);
                                rootView.buildDrawingCache(true);
                                screenBitmap = Bitmap.createBitmap(rootView.getDrawingCache());
                                rootView.setDrawingCacheEnabled(false);
                            } catch (Exception e) {
                                AppUtils.logError(e);
                                AppUtils.dismissSafely(progressDialog);
                                AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
                            }
                            MainActivity.bitmapCache2 = screenBitmap;

                            Bitmap bitmap = captureView(DetailActivity.this, quoteLayout);
                            if (bitmap != null) {
                                MainActivity.bitmapCache1 = bitmap;
                                DetailActivity.this.startPreviewForStory();
                            } else {
                                AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
                            }

                            // Runs after the preview has been started, and the progress dialog is
                            // dismissed once all steps are done.
                            DetailActivity.this.finishSaveSteps();

                            AppUtils.dismissSafely(progressDialog);

                        } catch (Exception e) {
                            AppUtils.logError(e);
                            AppUtils.dismissSafely(progressDialog);
                            AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
                        }
                    }
                }, 1000);

            } else {
                // ask for permission
                ActivityCompat.requestPermissions(this, storagePermissions, 222);
            }

        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.dismissSafely(progressDialog);
            AppUtils.showToast(DetailActivity.this, getResources().getString(R.string.error_msg), Toast.LENGTH_SHORT);
        }
    }

    /**
     * start preview part
     */
    private void startPreviewForStory() {
        try {
            Intent previewIntent = new Intent(DetailActivity.this, QuotePreviewActivity.class);
            previewIntent.putExtra("FROM", "TEXT_QUOTE");
            startActivity(previewIntent);

        } catch (Exception e) {
            AppUtils.showToast(DetailActivity.this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logError(e);
        }
    }

    /**
     * finish save steps
     */
    private void finishSaveSteps() {
        try {
            new Handler().postDelayed(new DetailVisibilityRunnable(this), 1000);
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Flips the flag, where "0" becomes "1" and anything else becomes "0", then writes it to the
     * database, updates the icon and toast, and copies it into the shared list entry. Marking a
     * favourite may also show the rating dialog.
     */
    public void toggleFavourite() {
        try {
            String toastMsg = "";

            storyFavourite = storyFavourite.equals("0") ? "1" : "0";
            dbHelper.updateField(storyId, "FAVOURITE", storyFavourite);

            if (storyFavourite.equals("1")) {
                favouriteButton.setImageResource(R.drawable.ic_fav_on);
                toastMsg = getString(R.string.add_to_fav_toast);
                AppUtils.showRatingDialogIfDue(this, prefs, progressDialog, analytics);
            } else {
                favouriteButton.setImageResource(R.drawable.ic_fav_off);
                toastMsg = getString(R.string.remove_to_fav_toast);
            }

            if (MainActivity.todayQuoteList != null && MainActivity.todayQuoteList.size() > 0) {
                MainActivity.todayQuoteList.get(storyIndex).favourite = storyFavourite;
            }

            AppUtils.showToast(this, toastMsg, Toast.LENGTH_SHORT);

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }
    }

    // ---------- Overlay opacity ----------
    public void setOverlayOpacity(int index) {
        try {
            int maxIndex = overlayColors.length - 1;
            try {
                String opacity = overlayColors[index];
                overlayView.setBackgroundColor(Color.parseColor(opacity));
            } catch (Exception e) {
                AppUtils.logError(e);
            }

            MainActivity.savedOpacityIndex = index;
            opacityPercent = (int) Math.round(100.0 / maxIndex * index);

            if (opacityValue != null) {
                opacityValue.setText(opacityPercent + "%");
            }

        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    // ---------- RecyclerSetup ----------
    public void setupFontRecycler() {
        // Loads a typeface for every entry in fontNames before building the adapter; one missing
        // file throws, and the whole setup is logged and abandoned.
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            fontRecycler.setHasFixedSize(true);
            fontRecycler.setLayoutManager(layoutManager);

            Typeface[] fonts = new Typeface[fontNames.length];
            for (int i = 0; i < fontNames.length; i++) {
                fonts[i] = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[i]);
            }

            fontAdapter = new FontAdapter(this, fonts, selectedFontIndex);
            fontRecycler.setAdapter(fontAdapter);

            // A tap applies the font at once and records its file name, which onDestroy saves as
            // the default for next time.
            fontAdapter.itemClickListener = new PhotoItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    selectedFontIndex = position;
                    try {
                        currentTypeface = Typeface.createFromAsset(getAssets(), "fonts/" + fontNames[position]);
                        selectedFontName = fontNames[position];
                        if (storyContent != null) {
                            storyContent.setTypeface(currentTypeface);
                        }
                    } catch (Exception e) {
                        AppUtils.logError(e);
                    }

                    AppUtils.logEvent(analytics, activityName, "EVENT", "TEXT_SETTINGS", "FONT_STYLE");
                }
            };

        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    // ---------- color ----------
    public void setupColorRecycler() {
        // Marks the saved text colour by exact string match against the reader_colors array; no
        // match leaves index 0.
        try {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
            themeRecycler.setHasFixedSize(true);
            themeRecycler.setLayoutManager(layoutManager);

            colorNames = getResources().getStringArray(R.array.reader_colors);

            // find selected color index
            if (MainActivity.savedTextColor != null && !MainActivity.savedTextColor.isEmpty()) {
                for (int i = 0; i < colorNames.length; i++) {
                    if (colorNames[i].equals(MainActivity.savedTextColor)) {
                        selectedColorIndex = i;
                        break;
                    }
                }
            }

            themeAdapter = new ThemeAdapter(this, colorNames, selectedColorIndex);
            themeRecycler.setAdapter(themeAdapter);

            themeAdapter.itemClickListener = new PhotoItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    AppUtils.vibrateShort(DetailActivity.this);
                    // A tap applies and saves the new colour, while a second tap on the same
                    // colour only vibrates.
                    if (selectedColorIndex != position) {
                        selectedColorIndex = position;
                        try {
                            storyContent.setTextColor(Color.parseColor(colorNames[position]));
                            MainActivity.savedTextColor = colorNames[position];
                        } catch (Exception e) {
                            AppUtils.logError(e);
                        }

                        AppUtils.logEvent(analytics, activityName, "EVENT", "TEXT_SETTINGS", "TEXT_COLOR");
                    }
                }
            };

            // Also shows the opacity percent for the shared index, so the settings panel is
            // correct before the first opacity change.
            opacityPercent = (int) Math.round(100.0 / (overlayColors.length - 1) * MainActivity.savedOpacityIndex);
            opacityValue.setText(opacityPercent + "%");

        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    public final void showColorPicker() {
        try {
            // The dialog id 0 must match the check in onColorSelected(). Alpha is allowed, so the chosen colour
            // may carry any alpha.
            int[] presets = ColorPickerDialog.MATERIAL_COLORS;

            ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
            Bundle args = new Bundle();
            args.putInt("id", 0);
            args.putInt("dialogType", ColorPickerDialog.TYPE_PRESETS);
            // The picker starts from black with the material presets and circular swatches; its
            // choice is delivered to onColorSelected.
            args.putInt("color", Color.BLACK);
            args.putIntArray("presets", presets);
            args.putBoolean("alpha", true);
            args.putBoolean("allowCustom", true);
            args.putBoolean("allowPresets", true);
            args.putInt("dialogTitle", R.string.cpv_default_title);
            args.putBoolean("showColorShades", true);
            args.putInt("colorShape", ColorShape.CIRCLE);
            args.putInt("presetsButtonText", R.string.cpv_presets);
            args.putInt("customButtonText", R.string.cpv_custom);
            args.putInt("selectedButtonText", R.string.cpv_select);
            colorPickerDialog.setArguments(args);
            colorPickerDialog.show(getSupportFragmentManager(), "color-picker-dialog");

            AppUtils.logEvent(analytics, activityName, "EVENT", "DETAIL_TEXT_QUOTE", "COLOR_PICKER");
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * Shows a cancelable explanation dialog whose only button hands the permission and request
     * code to PermissionRequestListener.
     */
    public void showPermissionRationale(Context context, String permission, int requestCode) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setCancelable(true);
            String title = getResources().getString(R.string.permission_alert_title);
            builder.setTitle(title);
            String message = getResources().getString(R.string.permission_alert_info_msg);
            builder.setMessage(message);
            PermissionRequestListener listener = new PermissionRequestListener(this, context, permission, requestCode);
            builder.setPositiveButton(android.R.string.yes, listener);
            builder.create().show();
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }

    /**
     * "LEFT" moves to the next quote and any other direction to the previous one, wrapping at both
     * ends. With five quotes, index 4 and LEFT gives 0, and index 0 otherwise gives 4. Nothing
     * happens when the shared list is null or empty.
     */
    public void changeStory(String direction) {
        try {
            if (MainActivity.todayQuoteList != null && MainActivity.todayQuoteList.size() > 0) {

                if (direction.equals("LEFT")) {
                    storyIndex++;
                    if (storyIndex > MainActivity.todayQuoteList.size() - 1) {
                        storyIndex = 0;
                    }
                } else {
                    storyIndex--;
                    if (storyIndex < 0) {
                        storyIndex = MainActivity.todayQuoteList.size() - 1;
                    }

                }

                QuoteItem story = MainActivity.todayQuoteList.get(storyIndex);
                if (story != null) {
                    storyDescription = story.description;
                    storyRead = story.read;
                    storyId = String.valueOf(story.id);
                    storyFavourite = story.favourite;

                    // The text is reduced to plain text before upper-casing, and set below as a
                    // plain string, so HTML styling is not shown after a swipe.
                    storyDescription = Html.fromHtml(storyDescription).toString();
                    applyAllCaps();
                    storyContent.setText(storyDescription);
                    storyContent.setTextSize(computeTextSize(storyDescription));

                    // Marks an unread quote read in the database and in the shared list, as
                    // onCreate does for the first quote.
                    if (!storyRead.equals("1")) {
                        if (MainActivity.todayQuoteList.get(storyIndex) != null) {
                            dbHelper.updateField(storyId, "READ", "1");
                            MainActivity.todayQuoteList.get(storyIndex).read = "1";
                        }
                    }

                    if (storyFavourite.equals("1")) {
                        favouriteButton.setImageResource(R.drawable.ic_fav_on);
                    } else {
                        favouriteButton.setImageResource(R.drawable.ic_fav_off);
                    }

                    // The first swipe saves the flag, so the swipe hint is not shown on later
                    // opens.
                    if (!swipeToastShown) {
                        prefs.editor.putBoolean("KEY_SWIPE_QUOTE_TOAST", true);
                        prefs.editor.commit();
                    }

                    // animate content
                    Animation slideAnimation;
                    if (direction.equals("LEFT")) {
                        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_left_right);
                    } else {
                        slideAnimation = AnimationUtils.loadAnimation(this, R.anim.anim_right_left);
                    }

                    AnimationSet animSet = new AnimationSet(true);
                    slideAnimation.setDuration(300);
                    animSet.addAnimation(slideAnimation);
                    // The loaded animation runs on the text with a 300 ms duration.
                    storyContent.startAnimation(slideAnimation);

                    AppSession.showInterstitialThenFinish(this, false);
                    AppSession.countAction();
                }
            }
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }
    }

    /**
     * Uses the CustomPopupMenu style through a theme wrapper; the listener returns false after
     * handling either item.
     */
    public final void showShareMenu(View view) {
        try {
            ContextThemeWrapper wrapper = new ContextThemeWrapper(DetailActivity.this, R.style.CustomPopupMenu);
            PopupMenu menu = new PopupMenu(wrapper, view);

            menu.inflate(R.menu.share_menu_options_details);
            menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    String action = "";
                    AppUtils.vibrateShort(DetailActivity.this);

                    if (item.getItemId() == R.id.copy_as_text) {
                        copyTextToClipboard();
                        action = "COPY_TEXT";

                    } else if (item.getItemId() == R.id.share_as_text) {
                        shareAsText();
                        action = "SHARE_TEXT";
                    }

                    if (!action.isEmpty()) {
                        AppUtils.logEvent(analytics, activityName, "EVENT", "DETAIL_TEXT_QUOTE", action);
                    }

                    return false;
                }
            });
            menu.show();

        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }
    }

    /**
     * Prefers the shared list entry's description, which is not upper-cased, over
     * storyDescription, then strips HTML before copying the plain text with an empty label.
     */
    private void copyTextToClipboard() {
        try {
            String descriptionText = storyDescription;
            if (MainActivity.todayQuoteList != null && MainActivity.todayQuoteList.size() > 0) {
                descriptionText = MainActivity.todayQuoteList.get(storyIndex).description;
            }
            String copyText = Html.fromHtml(descriptionText).toString();

            ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("", copyText);
            clipboard.setPrimaryClip(clip);

            AppUtils.showToast(this, getString(R.string.copy_clipbaord_toast), Toast.LENGTH_SHORT);
        } catch (Exception e) {
            AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
            AppUtils.logError(e);
        }
    }

    /**
     * Takes the text the same way as copyTextToClipboard and sends it as text/plain through a
     * system chooser.
     */
    private void shareAsText() {
        try {
            AppUtils.showToast(this, getString(R.string.share_waiting_msg), Toast.LENGTH_SHORT);

            String TextDescription = storyDescription;
            if (MainActivity.todayQuoteList != null && MainActivity.todayQuoteList.size() > 0) {
                TextDescription = MainActivity.todayQuoteList.get(storyIndex).description;
            }
            TextDescription = Html.fromHtml(TextDescription).toString();

            //Share as Text
            Intent textIntent = new Intent(Intent.ACTION_SEND);
            textIntent.setType("text/plain");
            textIntent.putExtra(Intent.EXTRA_TEXT, TextDescription);
            startActivity(Intent.createChooser(textIntent, getResources().getString(R.string.share_via)));

        } catch (Exception e) {
            AppUtils.showToast(this, getString(R.string.error_msg), Toast.LENGTH_SHORT);
            AppUtils.logError(e);
        }
    }

    // ---------------------------------PERMISSION----------------------------------------//
    @Override
    public void onRequestPermissionsResult(final int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only the first grant result is checked. Codes 111 and 222 retry the capture and 789
        // opens the cropper; a denial for any of these shows a hint toast.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        /* permission granted*/
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            switch (requestCode) {
                // for save button, in onClick method
                case 111:
                case 222:
                    saveQuoteImage();
                    break;

                case 789:
                    openCropper();
                    break;
            }

        } else {
            if ((requestCode == 111) || (requestCode == 222) || (requestCode == 789)) {
                AppUtils.showToast(this, getResources().getString(R.string.permission_grant_info_msg), Toast.LENGTH_LONG);
            }
        }
    }

    /**
     * Opens the cropper with guidelines on, and its result returns to this activity.
     */
    public final void openCropper() {
        // start crop image activity
        // The crop result comes back through onActivityResult without WALLPAPER_POSITION, so it is
        // handled by the -1 branch.
        CropImage.activity().setGuidelines(CropImageView.Guidelines.ON).start(this);
        AppUtils.logEvent(analytics, activityName, "EVENT", "DETAIL_TEXT_QUOTE", "GALLERY");
    }

    /**
     * Nothing is needed when the colour picker closes without a choice.
     */
    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        // Only dialog id 0, the one set in showColorPicker, is handled; the hex is saved as the
        // background tag so onCreate rebuilds the gradient next time.
        if (dialogId == 0) {
            try {
                // The colour is ARGB and this gives all 8 hex digits without '#'. For example,
                // 0xFF112233 becomes "ff112233", and 0x00112233 becomes "00112233".
                String hex = String.format("%08x", color);

                applyGradientBackground(hex);
                MainActivity.savedBackgroundTag = hex;
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        // show progress dialog
        progressDialog.show();
        boolean error = true;

        if (intent != null && resultCode == Activity.RESULT_OK) {

            try {
                int position = intent.getIntExtra("WALLPAPER_POSITION", -1);

                // 1 opens the colour picker and 98 loads an online image URL; the wallpaper screen
                // supplies these values.
                if (position == 1) {
                    showColorPicker();
                    AppUtils.dismissSafely(progressDialog);

                } else if (position == 98) {
                    String imageUrl = intent.getStringExtra("ONLINE_IMAGE_URL");
                    if (imageUrl != null) {
                        MainActivity.savedBackgroundSource = imageUrl;
                        setBackgroundImage(imageUrl);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                            }
                        }, 1500);
                        error = false;
                    }

                } else if (position == -1) {
                    CropImage.ActivityResult result = CropImage.getActivityResult(intent);
                    if (result != null && resultCode == Activity.RESULT_OK) {
                        Uri uri = result.getUri();
                        File fileSource = new File(uri.getPath());

                        String bitmapPath = MediaHelper.getImagePath(this, fileSource);
                        MainActivity.savedBackgroundSource = bitmapPath;
                        setBackgroundImage(bitmapPath);
                        AppUtils.logEvent(analytics, activityName, "EVENT", "DETAIL_TEXT_QUOTE", "USER_BG");
                    }

                } else {
                    // Positions above 1 pick a built-in background, clear any saved image source
                    // and reapply the current overlay index.
                    if (position > 1) {
                        MainActivity.savedBackgroundSource = "";
                        MediaHelper.setBackgroundAt(this, backgroundImage, position);
                        setOverlayOpacity(opacityIndex);

                    } else {
                        // permission check
                        boolean permissionGranted = false;
                        try {
                            if ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) &&
                                    (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED)) {
                                if (shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")) {
                                    showPermissionRationale(this, "android.permission.READ_EXTERNAL_STORAGE", 789);
                                } else {
                                    ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 789);
                                }
                            } else {
                                permissionGranted = true;
                            }
                        } catch (Exception e) {
                            AppUtils.logError(e);
                            permissionGranted = true;
                        }
                        if (permissionGranted) {
                            openCropper();
                        }
                    }
                }

                // Any saved colour tag is cleared after these results and the overlay reset to
                // index 8, even for position 1, where onColorSelected then saves the new tag.
                if (!MainActivity.savedBackgroundTag.isEmpty()) {
                    MainActivity.savedBackgroundTag = "";
                    setOverlayOpacity(8);
                }

            } catch (Exception e) {
                AppUtils.logError(e);
                AppUtils.dismissSafely(progressDialog);
            }

        } else {
            // Only the cropper's error code is handled when the result is not OK; it shows the
            // error toast.
            if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                try {
                    CropImage.ActivityResult result = intent != null ? CropImage.getActivityResult(intent) : null;
                    Exception cropError = result.getError();
                    cropError.toString();
                    AppUtils.showToast(this, getResources().getString(R.string.error_msg), Toast.LENGTH_LONG);
                } catch (Exception e) {
                    AppUtils.logError(e);
                    AppUtils.dismissSafely(progressDialog);
                }
            }
        }

        if (error) {
            AppUtils.dismissSafely(progressDialog);
        }
    }

    @Override
    public void onBackPressed() {
        try {
            // Without banners the screen closes at once; otherwise
            // AppSession.showInterstitialThenFinish is called with true and the action counted.
            if (!AppSession.bannerEnabled) {
                finish();
                return;
            } else {
                AppSession.showInterstitialThenFinish(this, true);
                AppSession.countAction();
            }
        } catch (Exception e) {
            finish();
            AppUtils.logError(e);
        }
    }

    @Override
    public void onPause() {
        // Pauses the banner while the screen is in the background; onResume resumes it.
        super.onPause();
        if (adManager != null) {
            adManager.pause();
        }
    }
}
