// Stand-in for the Facebook SDK login: starts a "com.facebook.LOGIN" activity for a result; the result
// intent carries the account as JSON (EXTRA_ACCOUNT) or an error message (EXTRA_ERROR).
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import java.util.Collection;

public class LoginManager {
    public static final int LOGIN_REQUEST_CODE = 64206;
    /** A JSON object string with the fields id, first_name, last_name, name, email, gender. */
    public static final String EXTRA_ACCOUNT = "fbAccount";
    public static final String EXTRA_ERROR = "fbError";

    private static LoginManager instance;

    private AccessToken currentAccessToken;

    private LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** The callback is held by callbackManager; a successful login also becomes the current token. */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<LoginResult> callback) {
        callbackManager.registerLoginCallback(new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                currentAccessToken = result.getAccessToken();
                callback.onSuccess(result);
            }

            @Override
            public void onCancel() {
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                callback.onError(error);
            }
        });
    }

    /** The permissions are not checked by the stand-in. */
    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        activity.startActivityForResult(new Intent("com.facebook.LOGIN"), LOGIN_REQUEST_CODE);
    }

    public void logOut() {
        // Clears only this field; the real logOut also clears the current AccessToken and Profile.
        currentAccessToken = null;
    }
}
