/*
 * Plays a match video in a VideoWebView, offers alternative links as buttons, and can show the
 * match's HTML content below. onCreate reads a MatchDetail from the "matchPlay" extra, sizes the
 * player area at 16:9, loads linkPlay and shows a button for each link that is not blank. Clicking
 * a button loads the URL stored in its tag and moves the selection to it. Orientation changes
 * switch between a full-screen landscape layout and a portrait layout with header and ads. Resume,
 * pause and destroy are passed on to the inner WebView.
 */
package com.selvivo.livescorefootball.ui;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.AdManager;
import com.selvivo.livescorefootball.aLibs.AppUtils;
import com.selvivo.livescorefootball.aLibs.PrefKeys;
import com.selvivo.livescorefootball.aLibs.Prefs;
import com.selvivo.livescorefootball.model.MatchDetail;
import com.selvivo.livescorefootball.views.VideoWebView;

public class PlayHighlightAct extends BaseActivity {

    @BindView(R.id.tvTitle)
    public TextView tvTitle;

    @BindView(R.id.videoWebView) VideoWebView videoWebView;

    /**
     * Set in onCreate from the intent; the title, the link buttons and the content view all read
     * it.
     */
    public MatchDetail match;

    @BindView(R.id.btnFullMatch)
    Button btnFullMatch;

    @BindView(R.id.btnHalfFirst)
    Button btnHalfFirst;

    @BindView(R.id.btnHalfSecond)
    Button btnHalfSecond;

    @BindView(R.id.btnHighlight)
    Button btnHighLight;

    @BindView(R.id.layoutAlternativeLinks)
    View layoutAlternativeLinks;

    @BindView(R.id.header)
    public View header;

    @BindView(R.id.adViewContainer)
    public RelativeLayout adViewContainer;

    @BindView(R.id.nonVideoLayout)
    public View nonVideoLayout;

    @BindView(R.id.webViewContent)
    WebView webViewContent;

    private AdManager adManager;

    @Override
    public String getScreenName() {
        return "Play Highlight";
    }

    @Override
    public void onBackPressed() {
        // When VideoWebView reports that it did not handle back, the activity handles it normally.
        if (!videoWebView.handleBackPressed()){
            super.onBackPressed();
        }
    }

    // Content is either an <iframe> embed snippet or a plain URL
    private void loadContent(String url){
        // A null link loads nothing, and the view keeps whatever it already showed.
        if (url == null){
            return;
        }

        // Trimming first means leading whitespace cannot hide the prefix: "  <iframe src=...>" is
        // loaded as markup.
        url = url.trim();

        if (url.startsWith("<iframe")){
            // loadData renders the snippet as a document; any other text is treated as an address.
            videoWebView.webView.loadData(url, "text/html", "utf-8");
        } else {
            videoWebView.webView.loadUrl(url);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape hides the header and ads, lets the player area fill its parent and hides the
        // status bar.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            header.setVisibility(View.GONE);
            expandNonVideoLayout();
            setFullscreen();

            adViewContainer.setVisibility(View.GONE);
        } else {
            header.setVisibility(View.VISIBLE);
            // Portrait always restores the header, but brings back the ads and link buttons only
            // while VideoWebView is not in fullscreen.
            if (!videoWebView.fullscreen){
                adViewContainer.setVisibility(View.VISIBLE);
                layoutAlternativeLinks.setVisibility(View.VISIBLE);
            }

            resizeNonVideoLayout();
            exitFullscreen();
        }
    }

    private void setFullscreen(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // This flag hides the status bar and exists from API 16 on, hence the version check.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }

    private void exitFullscreen(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            // Setting only LAYOUT_STABLE replaces the fullscreen flag, so the status bar comes
            // back.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        videoWebView.webView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // WebView.onPause exists from API 11, so older devices skip pausing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            videoWebView.webView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        videoWebView.webView.destroy();
    }

    /**
     * A link that is null or only whitespace leaves its button at the layout's visibility. The
     * highlight button appears only when at least one other link exists, and it is tagged with
     * linkPlay. For example, with only linkFullMatch set, the full-match and highlight buttons
     * show and neither half button does.
     */
    private void updateLinkButtons(){
        boolean hasLink = false;
        if (match.linkFirstHalf != null && match.linkFirstHalf.trim().length() > 0){
            hasLink = true;
            btnHalfFirst.setVisibility(View.VISIBLE);
            btnHalfFirst.setTag(match.linkFirstHalf);
        }

        if (match.linkSecondHalf != null && match.linkSecondHalf.trim().length() > 0){
            hasLink = true;
            btnHalfSecond.setVisibility(View.VISIBLE);
            btnHalfSecond.setTag(match.linkSecondHalf);
        }

        if (match.linkFullMatch != null && match.linkFullMatch.trim().length() > 0){
            hasLink = true;
            btnFullMatch.setVisibility(View.VISIBLE);
            btnFullMatch.setTag(match.linkFullMatch);
        }

        if (hasLink){
            btnHighLight.setVisibility(View.VISIBLE);
            btnHighLight.setTag(match.linkPlay);
        }
    }

    @OnClick({R.id.btnHighlight, R.id.btnHalfFirst, R.id.btnHalfSecond, R.id.btnFullMatch})
    void clickAlternativeLink(View view){
        String url = null;
        if (view.getTag() != null){
            url = view.getTag().toString();
        }
        loadContent(url);

        // Clearing all four and then selecting the clicked one leaves exactly one button selected.
        btnHighLight.setSelected(false);
        btnHalfFirst.setSelected(false);
        btnHalfSecond.setSelected(false);
        btnFullMatch.setSelected(false);

        view.setSelected(true);
    }

    private void expandNonVideoLayout(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nonVideoLayout.getLayoutParams();
        // In landscape the player area fills its parent in both directions.
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        nonVideoLayout.setLayoutParams(params);
        nonVideoLayout.requestLayout();
    }

    // Full screen width at a 16:9 aspect ratio
    private void resizeNonVideoLayout(){
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) nonVideoLayout.getLayoutParams();
        // Given a first value of 1080, the height is 1080 * 9 / 16 = 607, because integer division
        // drops the .5.
        params.width = AppUtils.getScreenSize(PlayHighlightAct.this)[0];
        params.height = params.width * 9 / 16;
        nonVideoLayout.setLayoutParams(params);
        nonVideoLayout.requestLayout();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aplay_highlight);
        ButterKnife.bind(this);

        // Posting to the view queues the resize so it runs after onCreate returns.
        nonVideoLayout.post(new Runnable() {
            @Override
            public void run() {
                resizeNonVideoLayout();
            }
        });

        // This container is looked up directly rather than bound, then handed to VideoWebView.
        RelativeLayout layoutVideoFull = (RelativeLayout) findViewById(R.id.layoutVideoFull);
        videoWebView.setVideoFullLayout(layoutVideoFull);

        match = (MatchDetail) getIntent().getSerializableExtra("matchPlay");
        // The title reads "Home - Away" from the two team names.
        tvTitle.setText(match.homeTeamName + " - " + match.awayTeamName);
        loadContent(match.linkPlay);
        // The highlight button starts selected because linkPlay is the link loaded first.
        btnHighLight.setSelected(true);

        updateLinkButtons();

        adManager = new AdManager(this);

        // The HTML content shows when there is no play link or when the SHOW_DATA_DEMO_KEY
        // preference is true (false if unset); otherwise the content view is hidden.
        if (match.linkPlay == null || Prefs.get(this).getBoolean(PrefKeys.SHOW_DATA_DEMO_KEY, false)){
            webViewContent.setVisibility(View.VISIBLE);
            webViewContent.loadDataWithBaseURL(null, match.content, "text/html", "utf-8", null);
        } else {
            webViewContent.setVisibility(View.GONE);
        }
    }
}
