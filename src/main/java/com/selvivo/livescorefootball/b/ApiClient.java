/*
 * Sends the app's match, highlight, video and social-login requests through AsyncHttpClient, with
 * identifying headers added once in the constructor. Each public request method stores its
 * ResultCallback in the shared callback field and checks connectivity. It then either reports no
 * network at once, or starts a GET or POST with a handler from this package. The handlers extend
 * FailureHandler, which turns a failed response into a false result, and their own onSuccess
 * parses the body and reports through the callback field. That field is read when the response
 * arrives, so the callback from the most recent call is the one notified.
 */
package com.selvivo.livescorefootball.b;

import android.content.Context;
import android.os.Build;

import cz.msebera.android.httpclient.Header;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.AppUtils;
import com.selvivo.livescorefootball.aLibs.PrefKeys;
import com.selvivo.livescorefootball.aLibs.Prefs;

import java.util.Locale;

import org.json.JSONObject;

public class ApiClient extends AsyncHttpClient {
    ResultCallback callback;
    Context context;

    /**
     * The headers stay fixed for the client's lifetime. The remote-config value is read at this
     * point, so a value fetched later does not reach this client. The language and country headers
     * are added only if reading the locale does not throw.
     */
    public ApiClient(Context context) {
        this.context = context;
        addHeader("mob-secret-key", FirebaseRemoteConfig.getInstance().getString("api_secret_key"));
        addHeader("bundle-id", context.getPackageName());
        addHeader("type", "android");

        addHeader("version-code", "-1");
        try {
            String language = Locale.getDefault().getLanguage();
            addHeader("language", language);
        } catch (Exception ex) {

        }
        try {
            Locale locale = null;
            // From API 24 the first entry of the configured locale list is used, and on earlier
            // releases the single locale field. A null locale sends an empty country; an en_US
            // locale sends "US".
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else{
                locale = context.getResources().getConfiguration().locale;
            }

            addHeader("country", locale != null ? locale.getCountry() : "");
        } catch (Exception ex) {

        }
    }

    /**
     * On success, data carries the parsed list, or the raw response string for logins. On failure,
     * data is null and message holds the reason.
     */
    public interface ResultCallback {
        void onResult(boolean result, String message, Object data);
    }

    /**
     * With no network the callback gets the same no-network message as the load methods.
     */
    public void loginWithFacebook(RequestParams params, ResultCallback callback) {
        this.callback = callback;
        if (AppUtils.isNetworkAvailable(context)) {
            // deviceId and deviceName are added only when the caller supplies params; with null
            // params the request is sent without them.
            if(params!=null){
                params.put("deviceId", AppUtils.getDeviceId(context));
                params.put("deviceName", Build.MODEL);
            }
            post("https://scores-api.example/api/auth/login-by-facebook", params, new FacebookLoginHandler(this));
        } else {
            reportNoNetwork(callback);
        }
    }


    /**
     * Works like loginWithFacebook but posts to the Google login endpoint, with the same device
     * fields and the same no-network path.
     */
    public void loginWithGoogle(RequestParams params, ResultCallback callback) {
        this.callback = callback;
        if (AppUtils.isNetworkAvailable(context)) {
            if(params!=null){
                params.put("deviceId", AppUtils.getDeviceId(context));
                params.put("deviceName", Build.MODEL);
            }
            post("https://scores-api.example/api/auth/login-by-google", params, new GoogleLoginHandler(this));
        } else {
            reportNoNetwork(callback);
        }
    }

    /**
     * The caller's params are forwarded unchanged to the schedule GET.
     */
    public void loadSchedule(RequestParams params, ResultCallback callback) {
        this.callback = callback;
        if (AppUtils.isNetworkAvailable(context)) {
            get("https://scores-api.example/api/match/get-schedule", params, new ScheduleHandler(this));
        } else {
            reportNoNetwork(callback);
        }
    }

    public void loadHighlights(int page, ResultCallback callback) {
        this.callback = callback;
        if (AppUtils.isNetworkAvailable(context)) {
            RequestParams params = new RequestParams();
            // The page number is sent as a string; page 3 becomes "3".
            params.put("page", page + "");
            get("https://scores-api.example/api/match/get-highlight", params, new HighlightHandler(this));
        } else {
            reportNoNetwork(callback);
        }
    }


    public void loadUpcomingMatches(ResultCallback callback) {
        this.callback = callback;
        if (AppUtils.isNetworkAvailable(context)) {
            get("https://scores-api.example/api/match/get-upcoming-matches", new UpcomingHandler(this));
        } else {
            reportNoNetwork(callback);
        }
    }

    public void loadVideos(ResultCallback callback) {
        this.callback = callback;
        if (AppUtils.isNetworkAvailable(context)) {
            get("https://scores-api.example/api/match/get-videos", new RequestParams(), new VideoHandler(this));
        } else {
            reportNoNetwork(callback);
        }
    }

    /**
     * Runs synchronously on the calling thread, before any request; a null callback is ignored.
     */
    private void reportNoNetwork(ResultCallback callback) {
        if (callback != null) {
            callback.onResult(false, "No Network connection, please check again", null);
        }
    }

    /**
     * Only a header named exactly is_demo_data changes the preference. "1" or "true" stores true,
     * any other value stores false, and with several such headers the last one wins. With no such
     * header, the stored value is untouched. Handlers call this before parsing, so the flag is
     * saved even when parsing fails.
     */
    void saveDemoFlag(Header[] headers){
        if(headers!=null && headers.length>0){
            for(Header header: headers){
                if ("is_demo_data".equals(header.getName())){
                    String isDemo = header.getValue();
                    boolean enable = ("1".equals(isDemo) || "true".equals(isDemo));
                    Prefs.get(context).put(PrefKeys.SHOW_DATA_DEMO_KEY, enable);
                }
            }
        }
    }

    // Reports failed requests to the callback; subclasses handle successful responses.
    public class FailureHandler extends TextHttpResponseHandler {
        /**
         * Does nothing, so the super.onSuccess calls in subclasses have no effect.
         */
        @Override
        public void onSuccess(int statusCode, Header[] headers, String content) {

        }

        /**
         * content may be null or may not be JSON; in either case, or when the message field is
         * missing, R.string.error is used. For example, a body {"message":"Expired"} reports
         * "Expired".
         */
        @Override
        public void onFailure(int statusCode, Header[] headers, String content, Throwable error) {
            String errorMessage = null;
            try {
                JSONObject jsonObject = new JSONObject(content);
                errorMessage = jsonObject.getString("message");
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            if(errorMessage==null){
                errorMessage = context.getString(R.string.error);
            }
            if (ApiClient.this.callback != null) {
                ApiClient.this.callback.onResult(false, errorMessage, null);
            }
        }
    }
}
