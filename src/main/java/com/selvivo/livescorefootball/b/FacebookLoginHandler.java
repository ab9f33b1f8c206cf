/*
 * Handles a successful Facebook login by storing the raw body encrypted in Prefs under the
 * user-profile key, then passing the same string to the client's callback. Failures go through the
 * inherited onFailure.
 */
package com.selvivo.livescorefootball.b;

import cz.msebera.android.httpclient.Header;

import com.selvivo.livescorefootball.aLibs.PrefKeys;
import com.selvivo.livescorefootball.aLibs.Prefs;

class FacebookLoginHandler extends ApiClient.FailureHandler {
    final ApiClient apiClient;

    FacebookLoginHandler(ApiClient apiClient) {
        // The qualified super call is needed because FailureHandler is an inner class of
        // ApiClient; it binds this handler to apiClient.
        apiClient.super();
        this.apiClient = apiClient;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String content) {
        super.onSuccess(statusCode, headers, content);
        Prefs.get(apiClient.context).putEncrypted(PrefKeys.USER_PROFILE_KEY, content);
        if (apiClient.callback != null) {
            apiClient.callback.onResult(true, null, content);
        }
    }
}
