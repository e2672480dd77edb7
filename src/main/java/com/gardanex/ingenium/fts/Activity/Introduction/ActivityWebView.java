/*
 * Loads the about_url resource into a web view under a toolbar whose Up arrow closes the screen.
 * The progress bar is hidden once a page finishes loading and is not shown again.
 */
package com.gardanex.ingenium.fts.Activity.Introduction;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.widget.Toolbar;

import com.gardanex.ingenium.fts.R;

/**
 * The drawer's About: the institute's page (the "about_url" setting) in a web view, in the layout
 * the attachment viewer uses.
 */
public class ActivityWebView extends BaseActivity {

    WebView web_view;
    ProgressBar progress_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must provide the toolbar, web_view and progress_bar ids read below.
        setContentView(R.layout.activity_show_attacchments);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        getSupportActionBar().setTitle(getTextOfKey("about"));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        web_view = findViewById(R.id.web_view);
        progress_bar = findViewById(R.id.progress_bar);
        // With a WebViewClient set, links open inside this view rather than handing off to a
        // browser.
        web_view.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                progress_bar.setVisibility(View.GONE);
            }
        });
        web_view.loadUrl(getString(R.string.about_url));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow enabled above arrives as android.R.id.home.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
