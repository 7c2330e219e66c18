/*
 * Stand-in for Play services' GoogleSignInApi. Sign-in is not rebuilt: getSignInIntent opens the
 * Play services sign-in screen (an outside app), and the result is read from the intent that the
 * app's onActivityResult receives back: extra "status" (a status code, 0 = signed in) and, when
 * signed in, the account's "id", "id_token", "email" and "display_name". Sign-out always succeeds.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Status;

public final class GoogleSignInApi {
    /** Status code of a sign-in that ended without a code (CommonStatusCodes.INTERNAL_ERROR). */
    private static final int INTERNAL_ERROR = 8;

    public Intent getSignInIntent(GoogleApiClient client) {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").setPackage("com.google.android.gms");
    }

    /** Null when no intent came back, as when the sign-in screen could not start. */
    public GoogleSignInResult getSignInResultFromIntent(Intent data) {
        if (data == null) {
            return null;
        }
        int status = data.getIntExtra("status", INTERNAL_ERROR);
        GoogleSignInAccount account = status != 0 ? null : new GoogleSignInAccount(data.getStringExtra("id"), data.getStringExtra("id_token"),
                data.getStringExtra("email"), data.getStringExtra("display_name"));
        return new GoogleSignInResult(account, new Status(status));
    }

    public PendingResult<Status> signOut(GoogleApiClient client) {
        return new PendingResult<>(new Status(0));
    }
}
