package com.selvivo.livescorefootball.b;

import android.content.Context;
import android.os.Build;

import b.a.a.a.e_2;

import com.a.a.a.p;
import com.a.a.a.t;
import com.selvivo.livescorefootball.R;
import com.selvivo.livescorefootball.aLibs.AppUtils;
import com.selvivo.livescorefootball.aLibs.PrefKeys;
import com.selvivo.livescorefootball.aLibs.Prefs;

import java.util.Locale;

import org.json.JSONObject;

/**
 * Every request carries the headers set in the constructor. Only one callback is held at a time,
 * so a new request replaces the callback of any request still pending.
 */
public class ApiClient extends com.a.a.a.a_2 {
    ResultCallback callback;
    Context context;

    public ApiClient(Context context) {
        this.context = context;
        // The secret key comes from a remote config value and is read once, when the client is
        // built.
        a("mob-secret-key", com.google.firebase.c.a_2.a().b("api_secret_key"));
        a("bundle-id", context.getPackageName());
        a("type", "android");

        // The version code is always sent as "-1"; getVersionCode is not used here.
        a("version-code", "-1");
        try {
            String language = Locale.getDefault().getLanguage();
            a("language", language);
        } catch (Exception ex) {

        }
        // On N and later the primary locale is the first in the configured list; older releases
        // expose a single locale.
        try {
            Locale locale = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = context.getResources().getConfiguration().getLocales().get(0);
            } else{
                locale = context.getResources().getConfiguration().locale;
            }

            a("country", locale != null ? locale.getCountry() : "");
        } catch (Exception ex) {

        }
    }

    public interface ResultCallback {
        void onResult(boolean result, String message, Object data);
    }

    /**
     * With no network this returns without invoking the callback, unlike the load methods, so
     * callers wait with no result.
     */
    public void loginWithFacebook(p params, ResultCallback callback) {
        this.callback = callback;
        if (AppUtils.isNetworkAvailable(context)) {
            if(params!=null){
                params.a("deviceId", AppUtils.getDeviceId(context));
                params.a("deviceName", Build.MODEL);
            }
            b("https://scores-api.example/api/auth/login-by-facebook", params, new FacebookLoginHandler(this));
        }
    }


    public void loginWithGoogle(p params, ResultCallback callback) {
        this.callback = callback;
        if (AppUtils.isNetworkAvailable(context)) {
            if(params!=null){
                params.a("deviceId", AppUtils.getDeviceId(context));
                params.a("deviceName", Build.MODEL);
            }
            b("https://scores-api.example/api/auth/login-by-google", params, new GoogleLoginHandler(this));
        }
    }

    /**
     * Every load method reports the same no-network message through the callback when offline.
     */
    public void loadSchedule(p params, ResultCallback callback) {
        this.callback = callback;
        if (AppUtils.isNetworkAvailable(context)) {
            a("https://scores-api.example/api/match/get-schedule", params, new ScheduleHandler(this));
        } else {
            if (callback != null) {
                callback.onResult(false, "No Network connection, please check again", null);
            }
        }
    }

    public void loadHighlights(int page, ResultCallback callback) {
        this.callback = callback;
        if (AppUtils.isNetworkAvailable(context)) {
            p params = new p();
            params.a("page", page + "");
            a("https://scores-api.example/api/match/get-highlight", params, new HighlightHandler(this));
        } else {
            if (callback != null) {
                callback.onResult(false, "No Network connection, please check again", null);
            }
        }
    }


    public void loadUpcomingMatches(ResultCallback callback) {
        this.callback = callback;
        if (AppUtils.isNetworkAvailable(context)) {
            a("https://scores-api.example/api/match/get-upcoming-matches", new UpcomingHandler(this));
        } else {
            if (callback != null) {
                callback.onResult(false, "No Network connection, please check again", null);
            }
        }
    }

    public void loadVideos(ResultCallback callback) {
        this.callback = callback;
        if (AppUtils.isNetworkAvailable(context)) {
            a("https://scores-api.example/api/match/get-videos", new p(), new VideoHandler(this));
        } else {
            if (callback != null) {
                callback.onResult(false, "No Network connection, please check again", null);
            }
        }
    }

    /**
     * Only the is_demo_data header is read; "1" or "true" stores true, and any other value stores
     * false.
     */
    void saveDemoFlag(e_2[] headers){
        if(headers!=null && headers.length>0){
            for(e_2 header: headers){
                if ("is_demo_data".equals(header.c())){
                    String isDemo = header.d();
                    boolean enable = ("1".equals(isDemo) || "true".equals(isDemo));
                    Prefs.get(context).put(PrefKeys.SHOW_DATA_DEMO_KEY, enable);
                }
            }
        }
    }

    // Reports failed requests to the callback; subclasses handle successful responses.
    public class FailureHandler extends t {
        @Override
        public void a(int statusCode, e_2[] headers, String content) {

        }

        /**
         * Falls back to the generic error string when the body is not JSON or has no message
         * field.
         */
        @Override
        public void a(int statusCode, e_2[] headers, String content, Throwable error) {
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
