/*
 * Stand-in for the payment SDK (the real SDK is not served). Billing is not rebuilt: init checks
 * and keeps what it is given, and every pay answers unpaid with an error.
 */
package com.ninegame.payment.sdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import org.json.JSONObject;

public class SDKCore {
    public static final int ERROR_PARAM = 6000001;
    public static final int ERROR_NOT_INIT = 6000002;
    public static final int ERROR_UNPAID = 6000003;

    private static Bundle sInfo;

    public static void initSDK(Activity activity, Bundle params, SDKCallbackListener listener) {
        if (activity == null || TextUtils.isEmpty(params.getString("app_id"))) {
            listener.onErrorResponse(new SDKError(ERROR_PARAM, "init needs an activity and app_id"));
            return;
        }
        sInfo = new Bundle(params);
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
        if (sInfo != null) {
            sInfo.putAll(info);
        }
    }

    public static void pay(Activity activity, Bundle payInfo, SDKCallbackListener listener) {
        if (sInfo == null) {
            listener.onErrorResponse(new SDKError(ERROR_NOT_INIT, "payment SDK not initialised"));
            return;
        }
        listener.onErrorResponse(new SDKError(ERROR_UNPAID, "no billing service in this build: order unpaid"));
    }

    public static void exitSDK(Activity activity) {
        sInfo = null;
    }
}
