package app.fragments;

import android.os.Bundle;

import androidx.preference.PreferenceFragmentCompat;

import com.galnonia.goodlifethoughts.R;

/** The app settings, stored in the default shared preferences. */
public class SettingsFragment extends PreferenceFragmentCompat {

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Preferences come from res/xml/preferences, and each change is saved without extra code.
        setPreferencesFromResource(R.xml.preferences, rootKey);
    }
}
