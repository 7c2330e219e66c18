/* Stand-in for the payment SDK's response (the real SDK is not served); called members only. */
package com.ninegame.payment.sdk;

public class Response {
    public static final int TYPE_INIT = 101;

    private final int mType;
    private final String mData;

    public Response(int type, String data) {
        mType = type;
        mData = data;
    }

    public int getType() {
        return mType;
    }

    public String getData() {
        return mData;
    }

    public void setMessage(String message) {
    }
}
