/*
 * Shows a web page inside the app, taking its URL and toolbar title from the SOURCE_URL and
 * SOURCE_TITLE extras of the starting intent. A loading dialog is created first and handed back to
 * the same helper with false once the WebView reports the page finished. The same helper call is
 * made if any setup step throws, after the error is logged. An image button opens the same URL
 * through AppUtils.openUrl and is shown only when the SHOW_SOURCE extra is true.
 */
package com.galnonia.goodlifethoughts.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.goodlifethoughts.R;

import app.ads.AppSession;
import app.ads.AppUtils;

public class ArticleSourceActivity extends AppCompatActivity {
    /**
     * Null until onCreate assigns this activity to it.
     */
    public ArticleSourceActivity activity = null;
    public Dialog dialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_source);
        // Made before the try so that both the catch block and onPageFinished can pass this same
        // dialog back to the helper.
        dialog = AppUtils.showLoadingDialog(this, null, true, "");
        try {
            activity = this;

            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationOnClickListener(v -> onBackPressed());

            String ARTICLE_URL = getIntent().getStringExtra("SOURCE_URL");
            String SOURCE_TITLE = getIntent().getStringExtra("SOURCE_TITLE");
            // SHOW_SOURCE defaults to false, so the image button stays gone when the extra is
            // absent.
            boolean SHOW_SOURCE = getIntent().getBooleanExtra("SHOW_SOURCE", false);
            // Set through the installed action bar, so the activity label does not replace it.
            getSupportActionBar().setTitle(SOURCE_TITLE);

            WebView webView = findViewById(R.id.article_data);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageFinished(WebView view, String url) {
                    // onPageFinished can fire more than once for one load, for example on
                    // redirects, so this call may repeat.
                    AppUtils.showLoadingDialog(ArticleSourceActivity.this, dialog, false, "");
                }
            });
            webView.loadUrl(ARTICLE_URL);

            AppCompatImageView imageView = findViewById(R.id.imageView);
            imageView.setOnClickListener(v -> AppUtils.openUrl(this, ARTICLE_URL));
            imageView.setVisibility(SHOW_SOURCE ? View.VISIBLE : View.GONE);

            // Runs after the page load has started; if it throws, the catch below handles it like
            // any other setup failure.
            AppSession.showInterstitialThenFinish(this, false);
        } catch (Exception e) {
            AppUtils.logError(e);
            AppUtils.showLoadingDialog(this, dialog, false, "");
        }

    }
}
