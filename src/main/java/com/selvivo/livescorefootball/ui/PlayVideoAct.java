package com.selvivo.livescorefootball.ui;

import com.selvivo.livescorefootball.model.VideoItem;

/**
 * Plays a video, passed as "videoObj", in the live player's VideoWebView.
 */
public class PlayVideoAct extends PlayLiveAct {
    @Override
    public String getScreenName() {
        return "Play Video";
    }

    @Override
    protected void play() {
        // Same layout and player as PlayLiveAct; only the extra and the fields read differ.
        VideoItem video = (VideoItem) getIntent().getSerializableExtra("videoObj");
        show(video.name, video.link);
    }
}
