/*
 * Opens a player screen whose onCreate wires the VideoWebView to its full-screen container and
 * then calls play, which subclasses override to read their own Intent extra. Both paths end in
 * show, which sets the title and picks how to load the link, and Back goes to the player first.
 */
package com.selvivo.livescorefootball.ui;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.AppUtils;
import com.selvivo.livescorefootball.model.MatchSchedule;
import com.selvivo.livescorefootball.views.VideoWebView;

/**
 * Plays a live match, passed as "matchPlay", in a VideoWebView.
 */
public class PlayLiveAct extends BaseActivity {
    /**
     * Assigned in onCreate; play and show rely on it being set.
     */
    VideoWebView videoWebView;

    @Override
    public String getScreenName() {
        return "Play Live";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aplay_video);
        videoWebView = (VideoWebView) findViewById(R.id.videoWebView);
        // The full-screen container is set before play so the player has it from the first load.
        videoWebView.setVideoFullLayout((RelativeLayout) findViewById(R.id.layoutVideoFull));
        play();
    }

    protected void play() {
        // Expects a MatchSchedule under "matchPlay"; without one this throws.
        MatchSchedule match = (MatchSchedule) getIntent().getSerializableExtra("matchPlay");
        show(match.homeTeamName + " - " + match.awayTeamName, match.linkPlay);
    }

    /**
     * An <iframe> snippet is shown inside the embed page; anything else is loaded as a URL.
     */
    protected void show(String title, String link) {
        ((TextView) findViewById(R.id.tvTitle)).setText(title);
        // The title is still set when there is no link, leaving the player empty.
        if (link == null) {
            return;
        }
        // Trimming lets a snippet with leading whitespace still be recognised by the "<iframe"
        // prefix check.
        link = link.trim();
        if (link.startsWith("<iframe")) {
            // The snippet is wrapped into a full page by AppUtils.buildEmbedPage and loaded with
            // no base URL.
            videoWebView.webView.loadDataWithBaseURL(null, AppUtils.buildEmbedPage(this, link), "text/html", "utf-8", null);
        } else {
            videoWebView.webView.loadUrl(link);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes only when the player did not consume the Back press.
        if (!videoWebView.handleBackPressed()) {
            super.onBackPressed();
        }
    }
}
