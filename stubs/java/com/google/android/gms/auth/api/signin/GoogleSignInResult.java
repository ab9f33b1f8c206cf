// Stand-in for Google Play services sign-in: the result read from the sign-in result intent. An intent
// with a GoogleSignInAccount.EXTRA_ID extra is a success; anything else (or null) is a failure.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;
import com.google.android.gms.common.api.Status;

public class GoogleSignInResult {
    public static final String EXTRA_STATUS_CODE = "googleStatusCode";
    public static final String EXTRA_STATUS_MESSAGE = "googleStatusMessage";

    private final GoogleSignInAccount account;
    private final Status status;

    /** Public only so that Auth (another package) can build it; the real SDK builds it internally. */
    public GoogleSignInResult(Intent data) {
        if (data != null && data.getStringExtra(GoogleSignInAccount.EXTRA_ID) != null) {
            account = new GoogleSignInAccount(data);
            status = new Status(0, null);
        } else {
            String message = data == null ? null : data.getStringExtra(EXTRA_STATUS_MESSAGE);
            account = null;
            status = new Status(data == null ? 12501 : data.getIntExtra(EXTRA_STATUS_CODE, 12501),
                    message == null ? "Sign in cancelled" : message);
        }
    }

    public boolean isSuccess() {
        return account != null;
    }

    public GoogleSignInAccount getSignInAccount() {
        return account;
    }

    public Status getStatus() {
        return status;
    }
}
