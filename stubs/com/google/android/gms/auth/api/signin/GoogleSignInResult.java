/*
 * Stand-in for Play services' GoogleSignInResult: the status and, on success, the account.
 */
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Status;

public final class GoogleSignInResult {
    private final GoogleSignInAccount mAccount;
    private final Status mStatus;

    GoogleSignInResult(GoogleSignInAccount account, Status status) {
        mAccount = account;
        mStatus = status;
    }

    /**
     * Only code 0 succeeds here; Play services' Status also treats negative codes as success.
     */
    public boolean isSuccess() {
        return mStatus.getStatusCode() == 0;
    }

    public GoogleSignInAccount getSignInAccount() {
        return mAccount;
    }

    public Status getStatus() {
        return mStatus;
    }
}
