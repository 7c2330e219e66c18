/*
 * Stand-in for the payment SDK (the real SDK is not served). Billing is not rebuilt: init answers
 * with what it is given, and every pay answers unpaid with an error.
 */
package com.ninegame.payment.sdk;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONObject;

public class SDKCore {
    private static final int ERROR_UNPAID = 6000003;

    public static void initSDK(Activity activity, Bundle params, SDKCallbackListener listener) {
        JSONObject data = new JSONObject();
        for (String key : params.keySet()) {
            try {
                data.put(key, params.get(key));
            } catch (Exception ignored) {
            }
        }
        listener.onSuccessful(0, new Response(Response.TYPE_INIT, data.toString()));
    }

    public static void setInfo(Bundle info) {
    }

    public static void pay(Activity activity, Bundle payInfo, SDKCallbackListener listener) {
        listener.onErrorResponse(new SDKError(ERROR_UNPAID, "no billing service in this build: order unpaid"));
    }

    public static void exitSDK(Activity activity) {
    }
}
