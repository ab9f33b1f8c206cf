// Stand-in for Google Play services sign-in: the signed-in account, read from the result intent's
// string extras named by the EXTRA_ constants.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import android.net.Uri;

/**
 * Each getter returns whatever extra the intent holds, even the email, whereas the real account
 * returns null for the email unless requestEmail was set.
 */
public class GoogleSignInAccount {
    public static final String EXTRA_ID = "googleId";
    public static final String EXTRA_EMAIL = "googleEmail";
    public static final String EXTRA_DISPLAY_NAME = "googleDisplayName";
    public static final String EXTRA_GIVEN_NAME = "googleGivenName";
    public static final String EXTRA_FAMILY_NAME = "googleFamilyName";
    public static final String EXTRA_PHOTO_URL = "googlePhotoUrl";

    private final Intent data;

    GoogleSignInAccount(Intent data) {
        this.data = new Intent(data);
    }

    public String getId() {
        return data.getStringExtra(EXTRA_ID);
    }

    public String getEmail() {
        return data.getStringExtra(EXTRA_EMAIL);
    }

    public String getDisplayName() {
        return data.getStringExtra(EXTRA_DISPLAY_NAME);
    }

    public String getGivenName() {
        return data.getStringExtra(EXTRA_GIVEN_NAME);
    }

    public String getFamilyName() {
        return data.getStringExtra(EXTRA_FAMILY_NAME);
    }

    public Uri getPhotoUrl() {
        String url = data.getStringExtra(EXTRA_PHOTO_URL);
        return url == null ? null : Uri.parse(url);
    }
}
