package com.torbenix.unisdk.facebook.siginin;

import android.app.Activity;

/**
 * How a Facebook sign-in ended; authType names the sign-in (the adapter's SDK name).
 */
public interface IAuthCallback {
    void onAuthSuccess(Activity activity, AuthInfo authInfo);

    void onAuthFailed(String authType, String failReason, int errCode);

    void onAuthCancelled(String authType);
}
