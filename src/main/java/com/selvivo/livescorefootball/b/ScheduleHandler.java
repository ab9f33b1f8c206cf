package com.selvivo.livescorefootball.b;

import b.a.a.a.e_2;

import com.google.a.e;
import com.selvivo.livescorefootball.model.MatchItem;

import java.util.ArrayList;

/**
 * The whole body is expected to be a JSON array of match items. A parse error is reported through
 * the callback as a failure.
 */
class ScheduleHandler extends ApiClient.FailureHandler {
    final ApiClient apiClient;

    ScheduleHandler(ApiClient apiClient) {
        apiClient.super();
        this.apiClient = apiClient;
    }

    @Override
    public void a(int statusCode, e_2[] headers, String content) {
        super.a(statusCode, headers, content);
        try {
            apiClient.saveDemoFlag(headers);
            ArrayList<MatchItem> scheduleList = new e().a(content, new ScheduleListType(this).b());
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
