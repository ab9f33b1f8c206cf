package com.selvivo.livescorefootball.b;

import b.a.a.a.e_2;

import com.google.a.e;
import com.selvivo.livescorefootball.model.MatchDetail;

import java.util.ArrayList;

/**
 * The whole body is expected to be a JSON array of highlights. A parse error goes to the callback
 * as a failure.
 */
class HighlightHandler extends ApiClient.FailureHandler {
    final ApiClient apiClient;

    HighlightHandler(ApiClient apiClient) {
        apiClient.super();
        this.apiClient = apiClient;
    }

    @Override
    public void a(int statusCode, e_2[] headers, String content) {
        super.a(statusCode, headers, content);
        try {
            apiClient.saveDemoFlag(headers);
            ArrayList<MatchDetail> highlightList = new e().a(content, new HighlightListType(this).b());
            if (apiClient.callback != null) {
                apiClient.callback.onResult(true, "success", highlightList);
            }
        } catch (Exception ex) {
            if (apiClient.callback != null) {
                apiClient.callback.onResult(false, ex.getMessage(), null);
            }
            ex.printStackTrace();
        }
    }
}
