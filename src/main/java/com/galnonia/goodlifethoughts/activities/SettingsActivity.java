/*
 * Hosts the settings screen: onCreate titles the toolbar, makes it the action bar with a close
 * listener on its navigation icon, then places a SettingsFragment into settings_container.
 */
package com.galnonia.goodlifethoughts.activities;

import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galnonia.goodlifethoughts.R;

import androidx.appcompat.app.AppCompatActivity;

import app.fragments.SettingsFragment;
import app.listeners.SettingsCloseListener;
import app.ads.AppUtils;

public class SettingsActivity extends AppCompatActivity {
    public Toolbar toolbar=null;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        try{
            toolbar=(Toolbar) findViewById(R.id.settings_toolbar);
            toolbar.setTitle(getResources().getString(R.string.activity_settings_header));
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(new SettingsCloseListener(this));
        }catch (Exception e){AppUtils.showToast(this,getString(R.string.error_msg),Toast.LENGTH_SHORT);}
        // The fragment transaction sits outside the try, so the settings still load when toolbar
        // setup fails and only a toast is shown.
        getSupportFragmentManager().beginTransaction().replace(R.id.settings_container, new SettingsFragment()).commit();
    }
}
