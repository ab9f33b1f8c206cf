// Stand-in for Google Play services sign-in (Auth entry point): no sign-in service here; the account
// comes back in the result intent that a run or a test supplies.
package com.google.android.gms.auth.api;

import android.content.Intent;
import com.google.android.gms.auth.api.signin.GoogleSignInApi;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;

public final class Auth {
    public static final Api<GoogleSignInOptions> GOOGLE_SIGN_IN_API = new Api<>();

    public static final GoogleSignInApi GoogleSignInApi = new GoogleSignInApi() {
        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN");
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            return new GoogleSignInResult(data);
        }

        // Returns nothing, unlike the real signOut, which returns a PendingResult.
        @Override
        public void signOut(GoogleApiClient client) {
            // Nothing to do: no account is kept between sign-ins, each result intent carries its own.
        }
    };

    private Auth() {
    }
}
