// Stand-in for the Facebook SDK: hands the login activity's result to the login callback registered
// with it. The account comes in the result intent (see LoginManager.EXTRA_ACCOUNT and EXTRA_ERROR).
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This is a class here; in the Facebook SDK CallbackManager is an interface whose Factory returns
 * an implementation.
 */
public class CallbackManager {
    private FacebookCallback<LoginResult> loginCallback;

    private CallbackManager() {
    }

    /** Public only so that LoginManager.registerCallback (another package) can register here. */
    public void registerLoginCallback(FacebookCallback<LoginResult> callback) {
        loginCallback = callback;
    }

    /** Returns false for results that are not the login's. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != LoginManager.LOGIN_REQUEST_CODE) {
            return false;
        }
        if (loginCallback == null) {
            return true;
        }
        String account = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ACCOUNT);
        String error = data == null ? null : data.getStringExtra(LoginManager.EXTRA_ERROR);
        if (resultCode == Activity.RESULT_OK && account != null) {
            try {
                loginCallback.onSuccess(new LoginResult(new AccessToken(new JSONObject(account))));
            } catch (JSONException e) {
                loginCallback.onError(new FacebookException("Bad account JSON: " + e.getMessage()));
            }
        } else if (resultCode == Activity.RESULT_OK && error != null) {
            loginCallback.onError(new FacebookException(error));
        } else {
            loginCallback.onCancel();
        }
        return true;
    }

    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }
}
