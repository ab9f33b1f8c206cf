/*
 * Turns a successful schedule response into an ArrayList of MatchItem using Gson and
 * ScheduleListType, after saving the demo flag from the headers. A parse error or any other
 * exception becomes a false result with the exception's message, while HTTP errors are handled by
 * the inherited onFailure.
 */
package com.selvivo.livescorefootball.b;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.selvivo.livescorefootball.model.MatchItem;

import java.util.ArrayList;

class ScheduleHandler extends ApiClient.FailureHandler {
    final ApiClient apiClient;

    ScheduleHandler(ApiClient apiClient) {
        apiClient.super();
        this.apiClient = apiClient;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        super.onSuccess(statusCode, headers, content);
        try {
            apiClient.saveDemoFlag(headers);
            // Gson returns null for an empty body, which is still reported as success, with null
            // data.
            ArrayList<MatchItem> scheduleList = new Gson().fromJson(content, new ScheduleListType().getType());
            if (apiClient.callback != null) {
                apiClient.callback.onResult(true, "success", scheduleList);
            }
        } catch (Exception ex) {
            if (apiClient.callback != null) {
                apiClient.callback.onResult(false, ex.getMessage(), null);
            }
            ex.printStackTrace();
        }
    }
}
