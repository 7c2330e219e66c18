/*
 * Stand-in for Play services' GoogleSignInAccount: the account a sign-in result carries.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Keeps four of the real account's fields; its photo URL and name parts are missing here.
 */
public final class GoogleSignInAccount {
    private final String mId;
    private final String mIdToken;
    private final String mEmail;
    private final String mDisplayName;

    GoogleSignInAccount(String id, String idToken, String email, String displayName) {
        mId = id;
        mIdToken = idToken;
        mEmail = email;
        mDisplayName = displayName;
    }

    public String getId() {
        return mId;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getEmail() {
        return mEmail;
    }

    public String getDisplayName() {
        return mDisplayName;
    }
}
