/*
 * Turns a successful highlight response into an ArrayList of MatchDetail using Gson and
 * HighlightListType, after recording the demo flag from the headers. Any exception during these
 * steps, such as malformed JSON, is reported as a false result carrying the exception's message.
 * HTTP failures go through the inherited onFailure.
 */
package com.selvivo.livescorefootball.b;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.selvivo.livescorefootball.model.MatchDetail;

import java.util.ArrayList;

class HighlightHandler extends ApiClient.FailureHandler {
    final ApiClient apiClient;

    HighlightHandler(ApiClient apiClient) {
        // Binds the inner FailureHandler to this client, so onFailure reports to the same callback
        // field.
        apiClient.super();
        this.apiClient = apiClient;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        super.onSuccess(statusCode, headers, content);
        try {
            apiClient.saveDemoFlag(headers);
            ArrayList<MatchDetail> highlightList = new Gson().fromJson(content, new HighlightListType().getType());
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
