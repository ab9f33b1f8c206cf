/*
 * Loads the server's standings page with JavaScript on, in the layout shared with the notification
 * detail screen, and hides the progress bar once the page has finished loading.
 */
package com.selvivo.livescorefootball.ui;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.selvivo.livescorefootball.R;

/**
 * Shows the league standings page of the app's server.
 */
public class StandingsActivity extends BaseActivity {
    @Override
    public String getScreenName() {
        return "Standings";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reuses the notification detail layout, so it must keep the tvActionBarTitle, progressBar
        // and webView ids.
        setContentView(R.layout.anoti_detail);
        ((TextView) findViewById(R.id.tvActionBarTitle)).setText(R.string.standings);
        final View progressBar = findViewById(R.id.progressBar);
        WebView webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hidden on every page finish, including error pages, so the bar never stays up
                // after a load ends.
                progressBar.setVisibility(View.GONE);
            }
        });
        webView.loadUrl("http://app-server.example/standings/page-content");
    }
}
