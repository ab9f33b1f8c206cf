/*
 * A frame holding a WebView for playing video, with a centred loading spinner on top. When not
 * full screen it keeps its height at 16:9 of its width. When the page asks for full screen, the
 * video view moves into a separate container, the activity turns to landscape, and a back press or
 * hide call reverses this. A WebViewClient shows the spinner while pages load and checks each URL
 * against an ad host filter. Matching subresources are answered with an empty response, and a
 * remote config flag decides whether matching navigations are blocked.
 */
package com.selvivo.livescorefootball.views;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.selvivo.livescorefootball.aLibs.AdHostFilter;
import com.selvivo.livescorefootball.aLibs.AppUtils;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class VideoWebView extends FrameLayout {

    public WebView webView;
    private ProgressBar progressBar;
    /**
     * Must be set through setVideoFullLayout before the page enters full screen, since
     * onShowCustomView adds the video to it.
     */
    private RelativeLayout videoContainer;
    /**
     * Stays null when the context is not an Activity, and each orientation change below calls this
     * field.
     */
    private Activity activity;
    public WebChromeClient chromeClient;
    private WebChromeClient.CustomViewCallback customViewCallback;
    // The WebView calls shouldInterceptRequest from background threads.
    private Map<String, Boolean> adCache = new ConcurrentHashMap<>();
    /**
     * True from onShowCustomView until onHideCustomView. handleBackPressed reads it.
     */
    public boolean fullscreen;
    /**
     * When false, onMeasure passes the parent's measure specs through unchanged.
     */
    public boolean fitAspectRatio = true;

    public VideoWebView(Context context) {
        super(context);
        init(context);
    }

    public VideoWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Initialize internal state
     *
     * @param context context
     */
    private void init(Context context) {
        // getContext() returns the context passed to super, so this is the same Activity that was
        // just checked.
        if (context instanceof Activity)
            this.activity = (Activity) getContext();

        webView = new WebView(context);
        // The WebView is added first so the spinner added later draws over it in this FrameLayout.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setupWebView();

        int progressSize = AppUtils.dpToPxRounded(40f, context);
        progressBar = new ProgressBar(context);
        LayoutParams params = new LayoutParams(
                progressSize, progressSize);
        params.gravity = Gravity.CENTER;
        addView(progressBar, params);
        // Hidden until the first page starts loading.
        progressBar.setVisibility(GONE);
    }

    /**
     * Setup the actual webview
     *
     */
    private void setupWebView() {
        webView.setBackgroundColor(Color.BLACK);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setAppCacheEnabled(true);
        webView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        webView.getSettings().setSupportZoom(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Lets video start without a user tap; this setting exists from API 17.
            webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }


        chromeClient = new WebChromeClient() {
            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                super.onShowCustomView(view, callback);
                // Kept so onHideCustomView can tell the WebView that the custom view is gone.
                customViewCallback = callback;
                videoContainer.addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                videoContainer.setVisibility(VISIBLE);
                // Full-screen video forces landscape; onHideCustomView returns control to the
                // user's rotation setting.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                fullscreen = true;
            }

            @Override
            public void onHideCustomView() {
                super.onHideCustomView();
                // Tells the WebView that fullscreen has ended.
                if (customViewCallback != null) {
                    customViewCallback.onCustomViewHidden();
                    customViewCallback = null;
                }
                videoContainer.removeAllViews();
                videoContainer.setVisibility(GONE);
                // FULL_USER lets the device rotate again as the user's settings allow.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_USER);
                fullscreen = false;
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true after cancel means no dialog is shown. The page sees alert
                // dismissed, confirm return false and prompt return null.
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                result.cancel();
                return true;
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                result.cancel();
                return true;
            }
        };

        webView.setWebChromeClient(chromeClient);

        webView.setWebViewClient(new AdBlockWebViewClient());
    }

    public void setLandscape() {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Handle back button pressed
     *
     * @return true if something was done, false otherwise
     */
    public boolean handleBackPressed() {
        // Full-screen mode, or any landscape state, is undone by the same hide path, and the back
        // press counts as handled. Otherwise false is returned so the caller handles back.
        if (fullscreen || AppUtils.isLandscape(activity)) {
            // reverse fullscreen mode
            chromeClient.onHideCustomView();
        } else {
            if (webView.canGoBack()) {
            }
            return false;
        }
        return true;
    }

    /**
     * Fit aspect ratio
     *
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (fitAspectRatio) {
            int fixWidth = MeasureSpec.getSize(widthMeasureSpec);
            // Height is forced to 16:9 of the given width, ignoring the given height, and the
            // children are measured to fit it. For example, a width of 1080 gives
            // 1080 * 9 / 16 = 607.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(fixWidth, MeasureSpec.EXACTLY);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(fixWidth * 9 / 16, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * The container starts hidden and is shown only while a custom full-screen view is attached.
     */
    public void setVideoFullLayout(RelativeLayout videoContainer) {
        this.videoContainer = videoContainer;
        this.videoContainer.setVisibility(GONE);
    }

    public class AdBlockWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Spinner shows from page start until onPageFinished.
            progressBar.setVisibility(VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            progressBar.setVisibility(GONE);
        }

        @Override
        @TargetApi(24)
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true stops the WebView from loading the URL. Ad hosts follow one remote
            // flag, URLs containing "embedded" always load, and the rest follow a second flag.
            String url = request.getUrl().toString();
            if (AdHostFilter.isAdHost(url)) {
                return FirebaseRemoteConfig.getInstance().getBoolean("webview_override_url_adblock");
            } else {
                if (url.contains("embedded")) {
                    return false;
                } else {
                    return FirebaseRemoteConfig.getInstance().getBoolean("webview_override_url");
                }
            }
        }


        @Override
        @TargetApi(24)
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            String url = request.getUrl().toString();

            boolean ad;
            // The result is cached, so each URL is checked against the filter only once.
            if (!adCache.containsKey(url)) {
                ad = AdHostFilter.isAdHost(url);
                adCache.put(url, ad);
            } else {
                ad = adCache.get(url);
            }

            // Ad requests get an empty response instead of their content. Other URLs fall to the
            // base client, which leaves loading to the WebView.
            return ad ?
                    AdHostFilter.createEmptyResponse() :
                    super.shouldInterceptRequest(view, url);
        }


        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Older callback taking a plain URL, with the same rules as the request-based
            // overload.
            if (AdHostFilter.isAdHost(url)) {
                return FirebaseRemoteConfig.getInstance().getBoolean("webview_override_url_adblock");
            } else {
                if (url.contains("embedded")) {
                    return false;
                } else {
                    return FirebaseRemoteConfig.getInstance().getBoolean("webview_override_url");
                }
            }
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            boolean ad;
            // Same cached lookup as the request-based overload, sharing the one cache.
            if (!adCache.containsKey(url)) {
                ad = AdHostFilter.isAdHost(url);
                adCache.put(url, ad);
            } else {
                ad = adCache.get(url);
            }

            return ad ?
                    AdHostFilter.createEmptyResponse() :
                    super.shouldInterceptRequest(view, url);
        }



    }

}
