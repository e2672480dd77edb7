/*
 * Displays one attachment in a WebView, taking its URL, title and type from intent extras. For
 * type "file" the URL is embedded in an HTML object that points at the Google Docs viewer;
 * otherwise the URL is loaded directly. A progress bar stays visible until a page finishes
 * loading, and the WebView client keeps all link navigation inside this view.
 */
package com.gardanex.ingenium.fts.Activity.Teacher;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import com.gardanex.ingenium.fts.Activity.Introduction.BaseActivity;
import com.gardanex.ingenium.fts.R;

public class ActivityShowAttachment extends BaseActivity {

    WebView web_view;
    /**
     * Assigned in the constructor, so it refers to the most recently created instance.
     */
    public static Activity fa;
    ProgressBar progress_bar;
    String isAdmin,client_user_id,client_client_id;

    public ActivityShowAttachment(){
        fa = ActivityShowAttachment.this;
    }


    public void init(){
        web_view = findViewById(R.id.web_view);
        progress_bar = findViewById(R.id.progress_bar);
        progress_bar.setVisibility(View.VISIBLE);
        // The "type" extra must be present, because equalsIgnoreCase is called on it; url and name
        // may be null.
        String url = getIntent().getStringExtra("attachment_url");
        String name = getIntent().getStringExtra("attachment_name");
        String type = getIntent().getStringExtra("type");
        // Relies on onCreate having called setSupportActionBar before init.
        getSupportActionBar().setTitle(name);
        if(type.equalsIgnoreCase("file")){
            // Uri.encode escapes characters such as '&' and '?' in the URL so they stay inside the
            // viewer's url parameter; a null URL is sent as the literal text "null".
            String frameDocument = "<div> \n" +
                    "<object type=\"text/html\" data=\"https://docs.google.com/gview?embedded=true&url="+Uri.encode(url == null ? "null" : url)+"\" width=\"1000px\" height=\"1800px\">\n" +
                    "</object>\n" +
                    " </div>";
            web_view.loadDataWithBaseURL(null, frameDocument, "text/html", "UTF-8", null);
        }else {
            // A null or empty URL shows a toast and loads nothing, so the progress bar is never
            // hidden.
            if(TextUtils.isEmpty(url)){
                Toast.makeText(this,"null",Toast.LENGTH_SHORT).show();
            }else {
                web_view.loadUrl(url);
            }
        }
        web_view.getSettings().setBuiltInZoomControls(true);

        web_view.getSettings().setSupportZoom(true);
        web_view.getSettings().setLoadWithOverviewMode(true);
        web_view.getSettings().setUseWideViewPort(true);
        web_view.getSettings().setJavaScriptEnabled(true);

        web_view.setWebViewClient(new AttachmentWebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Runs on every finished page, including links followed later.
                progress_bar.setVisibility(View.GONE);
                web_view.setVisibility(View.VISIBLE);
            }


        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_attacchments);
        setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();


        SharedPreferences sharedPreferences = getSharedPreferences("Mydata",MODE_PRIVATE);
        client_user_id = sharedPreferences.getString("client_user_id","client_user_id");
        client_client_id = sharedPreferences.getString("client_client_id","client_client_id");
        isAdmin = sharedPreferences.getString("isAdmin","isAdmin");


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == android.R.id.home)
        {
            finish();
        }
        onBackPressed();
        return true;
    }


    /**
     * A non-static inner class, so it can reach the activity's progress_bar and web_view; hides
     * the spinner when a page finishes and keeps navigation in the same view.
     */
    public class AttachmentWebViewClient extends android.webkit.WebViewClient{

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view,url,favicon);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progress_bar.setVisibility(View.GONE);
            web_view.setVisibility(View.VISIBLE);
        }
    }


}
