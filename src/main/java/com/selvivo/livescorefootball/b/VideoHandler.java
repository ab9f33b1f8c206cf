package com.selvivo.livescorefootball.b;

import b.a.a.a.e_2;

import com.google.a.e;
import com.selvivo.livescorefootball.model.VideoItem;

import java.util.ArrayList;

/**
 * The whole body is expected to be a JSON array of videos. A parse error is reported through the
 * callback with the exception message.
 */
class VideoHandler extends ApiClient.FailureHandler {
    final ApiClient apiClient;

    VideoHandler(ApiClient apiClient) {
        apiClient.super();
        this.apiClient = apiClient;
    }

    @Override
    public void a(int statusCode, e_2[] headers, String content) {
        super.a(statusCode, headers, content);
        try {
            apiClient.saveDemoFlag(headers);
            ArrayList<VideoItem> videoList = new e().a(content, new VideoListType(this).b());
            if (apiClient.callback != null) {
                apiClient.callback.onResult(true, "success", videoList);
            }
        } catch (Exception ex) {
            if (apiClient.callback != null) {
                apiClient.callback.onResult(false, ex.getMessage(), null);
            }
            ex.printStackTrace();
        }
    }
}
