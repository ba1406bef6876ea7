/*
 * Keeps one process-wide handle on the private "app_prefs" file and stores two lists in it as Gson
 * JSON: local alarms and favourite quote images. getInstance builds the single instance on its
 * first call. refresh opens the file and makes the shared editor that the write methods here use.
 * Writes call commit, which writes synchronously, so the stored list is current when the method
 * returns.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

import app.model.LocalAlarm;
import app.model.QuoteImage;

/** The app's own preferences file (KEY_*, STORY_*, IMAGE_* keys), one instance per process. */
public class PrefsHelper {

    /**
     * Created lazily; getInstance is synchronized so two threads cannot each build one.
     */
    private static PrefsHelper instance;
    private final Context context;
    public SharedPreferences preferences;
    public SharedPreferences.Editor editor;

    private PrefsHelper(Context context) {
        // The application context is kept, so an activity passed to getInstance is not retained by
        // this instance.
        this.context = context.getApplicationContext();
        refresh();
    }

    public static synchronized PrefsHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PrefsHelper(context);
        }
        return instance;
    }

    public void refresh() {
        preferences = context.getSharedPreferences("app_prefs", Context.MODE_PRIVATE);
        // One editor per refresh, shared by every caller that writes through the public editor
        // field.
        editor = preferences.edit();
    }

    public ArrayList<LocalAlarm> getAlarms() {
        // An absent key reads as "[]", so a fresh install gives an empty list; the null check
        // covers stored JSON that parses to null.
        ArrayList<LocalAlarm> alarms = new Gson().fromJson(preferences.getString("KEY_LOCAL_ALARMS", "[]"),
                new TypeToken<ArrayList<LocalAlarm>>() {}.getType());
        return alarms != null ? alarms : new ArrayList<>();
    }

    /**
     * Reads the whole list, appends, and writes it all back; a duplicate alarm is kept as a second
     * entry.
     */
    public void addAlarm(Context context, LocalAlarm alarm) {
        ArrayList<LocalAlarm> alarms = getAlarms();
        alarms.add(alarm);
        editor.putString("KEY_LOCAL_ALARMS", new Gson().toJson(alarms));
        editor.commit();
    }

    public ArrayList<QuoteImage> getFavouriteQuotes() {
        // Unlike getAlarms there is no default, so with nothing stored this returns null and
        // callers must check, as isFavourite does.
        return new Gson().fromJson(preferences.getString("KEY_FAVOURITE_QUOTE_IMAGES", null),
                new TypeToken<ArrayList<QuoteImage>>() {}.getType());
    }

    public void saveFavouriteQuotes(ArrayList<QuoteImage> favourites) {
        editor.putString("KEY_FAVOURITE_QUOTE_IMAGES", new Gson().toJson(favourites));
        editor.commit();
    }

    public boolean isFavourite(QuoteImage image) {
        ArrayList<QuoteImage> favourites = getFavouriteQuotes();
        // contains compares with QuoteImage's equals.
        return favourites != null && favourites.contains(image);
    }
}
