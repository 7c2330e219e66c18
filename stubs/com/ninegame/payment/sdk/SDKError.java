/* Stand-in for the payment SDK's error (the real SDK is not served); called members only. */
package com.ninegame.payment.sdk;

public class SDKError {
    private final int mCode;
    private final String mMessage;

    public SDKError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }
}
