/*
 * Turns a successful video response into an ArrayList of VideoItem using Gson and VideoListType,
 * after saving the demo flag from the response headers. Any exception while parsing becomes a
 * false result carrying the exception's message; HTTP failures are reported by the inherited
 * onFailure.
 */
package com.selvivo.livescorefootball.b;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.selvivo.livescorefootball.model.VideoItem;

import java.util.ArrayList;

class VideoHandler extends ApiClient.FailureHandler {
    final ApiClient apiClient;

    VideoHandler(ApiClient apiClient) {
        // Ties this handler to apiClient as the enclosing instance that FailureHandler needs.
        apiClient.super();
        this.apiClient = apiClient;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        super.onSuccess(statusCode, headers, content);
        try {
            apiClient.saveDemoFlag(headers);
            ArrayList<VideoItem> videoList = new Gson().fromJson(content, new VideoListType().getType());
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
