/*
 * Handles a successful upcoming-matches response, which is a JSON object rather than a bare list.
 * After the demo flag is saved, the "upcoming" field is pulled out and parsed with Gson into an
 * ArrayList of MatchSchedule via UpcomingListType. A body that is not JSON, or one that lacks that
 * field, throws JSONException and is reported as a false result with its message.
 */
package com.selvivo.livescorefootball.b;

import cz.msebera.android.httpclient.Header;

import com.google.gson.Gson;
import com.selvivo.livescorefootball.model.MatchSchedule;

import java.util.ArrayList;

import org.json.JSONObject;

class UpcomingHandler extends ApiClient.FailureHandler {
    final ApiClient apiClient;

    UpcomingHandler(ApiClient apiClient) {
        apiClient.super();
        this.apiClient = apiClient;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        super.onSuccess(statusCode, headers, content);
        try {
            apiClient.saveDemoFlag(headers);
            JSONObject jsonObject = new JSONObject(content);
            // getString turns the nested array into its JSON text, which Gson then reads as the
            // list.
            String upcomingObject = jsonObject.getString("upcoming");
            ArrayList<MatchSchedule> upComingList = new Gson().fromJson(upcomingObject, new UpcomingListType().getType());
            if (apiClient.callback != null) {
                apiClient.callback.onResult(true, "success", upComingList);
            }
        } catch (Exception ex) {
            if (apiClient.callback != null) {
                apiClient.callback.onResult(false, ex.getMessage(), null);
            }
            ex.printStackTrace();
        }
    }
}
