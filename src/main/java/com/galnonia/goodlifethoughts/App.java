package com.galnonia.goodlifethoughts;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.gms.ads.MobileAds;
import com.google.firebase.FirebaseApp;
import app.init.AppInitializer;
import app.ads.PrefsHelper;
import app.ads.AppUtils;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {

            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
            boolean nightModeFlag = sharedPreferences.getBoolean(getString(R.string.key_Night_Mode), false);

            // The key defaults to false when unset, so a fresh install takes the MODE_NIGHT_NO branch.
            if(nightModeFlag) {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
            } else {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
            }
            // Runs before the initializers below, so the flag is stored before they start.
            migrateDecryptionFlag();

            try {
                MobileAds.initialize(this, new AppInitializer(this));
                FirebaseApp.initializeApp(getApplicationContext());
            } catch (Exception e) {
                AppUtils.logError(e);
            }
        }
        catch (Exception e){
            AppUtils.logError(e);
        }
    }

    /**
     * Turns on decryption of the stored preferences when the previously installed
     * version lies between 1.0 and 1.8 (both exclusive).
     */
    public void migrateDecryptionFlag() {
        try {
            PrefsHelper preferences = PrefsHelper.getInstance(getApplicationContext());
            String verName=preferences.preferences.getString
("VERSION_NAME","1.0");
            // Compared part by part, so "1.5.2" lies in the range and "1.10" above it. A name
            // that is no version throws, is caught below, and leaves the flag unset.
            // Both bounds are exclusive, so the default "1.0" and "1.8" do not set the flag.
            if(AppUtils.compareVersions(verName,"1.0")>0 && AppUtils.compareVersions(verName,"1.8")<0){
                //Allow decryption if user has installed a lower version of android app
                preferences.editor.putBoolean("USE_DECRYPTION",true);
                // commit writes synchronously on the main thread.
                preferences.editor.commit();
            }
        } catch (Exception e) {
            AppUtils.logError(e);
        }
    }
}
