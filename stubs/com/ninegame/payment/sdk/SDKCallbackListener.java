/* Stand-in for the payment SDK's callback (the real SDK is not served); called members only. */
package com.ninegame.payment.sdk;

public interface SDKCallbackListener {
    void onSuccessful(int code, Response response);

    void onErrorResponse(SDKError error);
}
