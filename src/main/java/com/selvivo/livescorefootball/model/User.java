/*
 * Builds the current User from two encrypted preference values: the stored login answer and, when
 * present, a later status object whose vip and status override the login's. Logged-in state is
 * just whether that build succeeds, and clearing removes both values.
 */
package com.selvivo.livescorefootball.model;

import android.content.Context;

import com.selvivo.livescorefootball.aLibs.PrefKeys;
import com.selvivo.livescorefootball.aLibs.Prefs;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The logged-in user: the "data" object of the login answer, stored encrypted, with vip and
 * status as check-user-status last gave them.
 */
public class User {
    public String userId;
    public String name;
    public int vip;
    public int status;

    public String getDisplayName() {
        return name;
    }

    /**
     * Any positive vip counts as VIP; 0, the default when the field is absent, does not.
     */
    public boolean isVip() {
        return vip > 0;
    }

    /**
     * Decrypts and parses the whole profile on each call.
     */
    public static boolean isLoggedIn(Context context) {
        return getCurrentUser(context) != null;
    }

    /**
     * Returns null when nobody is logged in or the stored profile can't be read.
     */
    public static User getCurrentUser(Context context) {
        Prefs prefs = Prefs.get(context);
        String profile = prefs.getEncrypted(PrefKeys.USER_PROFILE_KEY);
        if (profile == null) {
            return null;
        }
        try {
            // getJSONObject and getString throw when "data" or its "id" is missing, which makes
            // the user count as logged out.
            JSONObject data = new JSONObject(profile).getJSONObject("data");
            User user = new User();
            user.userId = data.getString("id");
            // optString and optInt give "" and 0 when a field is absent.
            user.name = data.optString("name");
            user.vip = data.optInt("vip");
            user.status = data.optInt("status");
            String status = prefs.getEncrypted(PrefKeys.USER_STATUS_KEY);
            if (status != null) {
                JSONObject latest = new JSONObject(status);
                // The status object overrides only the keys it has; for example, {"vip":1} sets
                // vip to 1 and keeps the login's status.
                user.vip = latest.optInt("vip", user.vip);
                user.status = latest.optInt("status", user.status);
            }
            return user;
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The status is removed together with the profile so that a later login does not inherit it.
     */
    public static void clearCurrentUser(Context context) {
        Prefs.get(context).remove(PrefKeys.USER_PROFILE_KEY);
        Prefs.get(context).remove(PrefKeys.USER_STATUS_KEY);
    }
}
