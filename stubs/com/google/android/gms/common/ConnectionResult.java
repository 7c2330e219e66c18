/*
 * Stand-in for Play services' ConnectionResult (the real library is not on Maven Central): the
 * status codes the callers name and the failure a GoogleApiClient connect reports.
 */
package com.google.android.gms.common;

public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_VERSION_UPDATE_REQUIRED = 2;
    public static final int SERVICE_INVALID = 9;
    public static final int SERVICE_UPDATING = 18;

    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }

    public String getErrorMessage() {
        return GoogleApiAvailability.getInstance().getErrorString(mErrorCode);
    }

    public boolean hasResolution() {
        return false;
    }
}
