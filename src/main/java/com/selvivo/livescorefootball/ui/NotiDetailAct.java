/*
 * Shows one in-app notification's page in a WebView. onCreate reads a NotificationItem from the
 * "inAppNoti" extra, shows its title, enables JavaScript and the app cache, and loads a server
 * page built from the notification's id. A WebViewClient toggles the progress bar and decides
 * which links stay in the view: links to the app's own hosts load here, and any other link goes to
 * AppUtils.openUrl.
 */
package com.selvivo.livescorefootball.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.AppUtils;
import com.selvivo.livescorefootball.model.NotificationItem;

public class NotiDetailAct extends AppCompatActivity {

    @BindView(R.id.tvActionBarTitle) TextView titleView;
    @BindView(R.id.webView) WebView webView;
    @BindView(R.id.progressBar) ProgressBar progressBar;

    /**
     * Read from the intent in onCreate; both its title and its id are used immediately.
     */
    private NotificationItem notification;

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()){
            webView.goBack();
        } else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.anoti_detail);
        // The key matches the one NotiListAct uses when it opens this screen.
        notification = (NotificationItem) getIntent().getSerializableExtra("inAppNoti");
        ButterKnife.bind(this);
        titleView.setText(notification.title);
        webView.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);

        webView.setWebViewClient(new WebViewClient(){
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

            // Hiding the spinner on an error too keeps it from staying visible after a failed
            // load.
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                progressBar.setVisibility(View.GONE);
            }

            // Links outside the app's own hosts are opened externally
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load the link itself; returning true means the
                // app handled it. A link to either app host stays here; a link to any other host
                // opens through openUrl, and this view does not navigate.
                if ("mirror-server.example".equals(request.getUrl().getHost()) || "app-server.example".equals(request.getUrl().getHost())){
                    return false;
                } else {
                    AppUtils.openUrl(NotiDetailAct.this, request.getUrl().toString());
                    return true;
                }
            }

            // This String variant serves platforms older than API 24, where the request-based
            // overload is not called. It compares URL prefixes, so a link stays in the view only
            // when it starts with the http scheme and one of the two hosts.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("http://mirror-server.example") || url.startsWith("http://app-server.example")){
                    return false;
                } else {
                    AppUtils.openUrl(NotiDetailAct.this, url);
                    return true;
                }
            }
        });

        // The notification id is appended as a path segment to form the page address.
        webView.loadUrl("http://app-server.example/notifications/" + notification.id + "/page-content");

    }
}
