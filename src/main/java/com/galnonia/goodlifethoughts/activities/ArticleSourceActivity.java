package com.galnonia.goodlifethoughts.activities;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.galnonia.goodlifethoughts.R;

import base.ActionClickListener;
import base.BaseActivity;

import web.ActivityWebViewClient;

import listeners.UrlClickListener;

import utils.AppState;
import utils.AppUtils;

/**
 * Shows the page at the extra SOURCE_URL in a WebView, titled by SOURCE_TITLE; the source icon
 * appears only when SHOW_SOURCE is true.
 */
public class ArticleSourceActivity extends BaseActivity {
    public ArticleSourceActivity activity = null;
    public Dialog dialog = null;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_source);
        // The dialog is created before the try block so the catch can hide it even when the layout
        // lookups fail.
        dialog = AppUtils.createDialog(this);
        try {
            activity = this;

            Toolbar toolbar = findViewById(R.id.toolbar);
            setToolbar(toolbar);
            toolbar.setNavigationOnClickListener(new ActionClickListener(6, this));

            String ARTICLE_URL = getIntent().getStringExtra("SOURCE_URL");
            String SOURCE_TITLE = getIntent().getStringExtra("SOURCE_TITLE");
            // Defaults to false, so callers that omit the extra get no source icon.
            boolean SHOW_SOURCE = getIntent().getBooleanExtra("SHOW_SOURCE", false);
            // Set after setToolbar, so it is the title applied to the toolbar already installed.
            toolbar.setTitle(SOURCE_TITLE);

            WebView webView = findViewById(R.id.article_data);
            webView.getSettings().setJavaScriptEnabled(true);
            webView.setWebViewClient(new ActivityWebViewClient(2, this));
            webView.loadUrl(ARTICLE_URL);

            AppCompatImageView imageView = findViewById(R.id.imageView);
            // The icon opens the same URL the WebView loaded.
            imageView.setOnClickListener(new UrlClickListener(this, 2, ARTICLE_URL));
            imageView.setVisibility(SHOW_SOURCE ? View.VISIBLE : View.GONE);

            AppState.setupScreen(this, false);
        } catch (Exception e) {
            AppUtils.logException(e);
            AppUtils.hideDialog(dialog);
        }

    }
}
