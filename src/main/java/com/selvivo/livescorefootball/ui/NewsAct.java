/*
 * Shows one news article in a VideoWebView. onCreate reads the article from the "post" intent
 * extra, sets the title bar text, configures the VideoWebView's inner WebView and loads the
 * article's content URL. A WebViewClient shows the progress bar while a page loads. Back walks the
 * page history before leaving the screen.
 */
package com.selvivo.livescorefootball.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.model.NewsArticle;
import com.selvivo.livescorefootball.views.VideoWebView;

public class NewsAct extends BaseActivity{
    @BindView(R.id.tvActionBarTitle) TextView titleView;
    @BindView(R.id.webView) VideoWebView videoWebView;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.layoutVideoFull) RelativeLayout layoutVideoFull;

    /**
     * Set once in onCreate from the intent and used straight away for the title, so the launching
     * intent must carry it.
     */
    private NewsArticle newsItem;

    @Override
    public String getScreenName() {
        return "News Detail";
    }

    @Override
    public void onBackPressed() {
        // Back steps through pages opened inside the web view first and closes the screen only
        // when no history is left.
        if (videoWebView.webView.canGoBack()){
            videoWebView.webView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anews_detail);
        // The sender must store a Serializable NewsArticle under the key "post", or the cast
        // fails.
        newsItem = (NewsArticle) getIntent().getSerializableExtra("post");

        // Binding must follow setContentView; the intent read above touches no views, so its place
        // relative to the binding does not matter.
        ButterKnife.bind(this);
        titleView.setText(newsItem.title);
        // A transparent background lets the layout behind show through until the page paints.
        videoWebView.webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        videoWebView.fitAspectRatio = false;
        // The full-screen container from this layout is handed to VideoWebView.
        videoWebView.setVideoFullLayout(layoutVideoFull);

        // Replacing the client ties the spinner to each page load: shown when a page starts,
        // hidden when it finishes.
        videoWebView.webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                progressBar.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                progressBar.setVisibility(View.GONE);
            }
        });
        // The article's own link, or with no external link its page on the app's server
        videoWebView.webView.loadUrl(newsItem.getContentUrl());
    }
}
