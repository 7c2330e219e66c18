package com.torbenix.unisdk;

import org.json.JSONObject;

/**
 * Receives the pay results of an adapter.
 */
public interface PayListener {
    enum PAY_ERROR {
        PAY_FAIL
    }

    void onPaySuccess(String channel, String orderId, JSONObject ext);

    void onPayFailure(String channel, String orderId, PAY_ERROR error, String msg, JSONObject ext);
}
