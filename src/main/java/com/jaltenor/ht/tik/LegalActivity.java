/*
 * Displays a web page in a WebView with JavaScript enabled, taking its address and action bar
 * title from the "url" and "title" intent extras. LegalWebClient keeps followed links inside the
 * same view and hides the loading spinner once a page finishes.
 */
package com.jaltenor.ht.tik;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

public class LegalActivity extends AppCompatActivity {
    public WebView webView;
    public ProgressBar loadingBar;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_legal);

        loadingBar=(ProgressBar)findViewById(R.id.loading);
        webView=(WebView)findViewById(R.id.webview);
        WebSettings settings=webView.getSettings();
        settings.setJavaScriptEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra("title"));
        webView.loadUrl(getIntent().getStringExtra("url"));
        webView.setWebViewClient(new LegalWebClient());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public class LegalWebClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this WebView, and returning true keeps the system from
            // handing it elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Nothing shows the spinner again, so it stays hidden for later pages.
            loadingBar.setVisibility(View.GONE);
            super.onPageFinished(view, url);
        }
    }
}
