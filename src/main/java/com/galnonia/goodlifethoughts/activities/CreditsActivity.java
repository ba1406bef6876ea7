/*
 * Builds the credits screen: a toolbar whose navigation button is handled by
 * CreditsCloseClickListener, and a text view filled from an HTML string resource, followed by the
 * same interstitial call the other screens make. Any failure is logged and shown as a short error
 * toast.
 */
package com.galnonia.goodlifethoughts.activities;

import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.galnonia.goodlifethoughts.R;

import androidx.appcompat.app.AppCompatActivity;

import app.listeners.CreditsCloseClickListener;
import app.ads.AppSession;
import app.ads.AppUtils;

public class CreditsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_credits);

        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.credits_toolbar);
            toolbar.setTitle(getResources().getString(R.string.credits));

            //Set the custom toolbar
            setSupportActionBar(toolbar);

            //Set the on click listener
            toolbar.setNavigationOnClickListener(new CreditsCloseClickListener(this));

            //Set rich text
            TextView creditsText = findViewById(R.id.librariesCredits);
            // fromHtml turns the markup of the resource into styled text; without the movement
            // method on the next line its links would be shown but would not respond to taps.
            creditsText.setText(Html.fromHtml(getResources().getString(R.string.credit_text)));
            creditsText.setMovementMethod(LinkMovementMethod.getInstance());

            //Show the interstitial ad
            AppSession.showInterstitialThenFinish(this,false);
        } catch (Exception e) {
            //Log it and show error msg in case of exception
            AppUtils.showToast(this,getString(R.string.error_msg),Toast.LENGTH_SHORT);
            AppUtils.logError(e);
        }
    }
}
