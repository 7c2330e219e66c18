/*
 * The calls SDKProxy makes on each adapter: identity, setup, account and pay actions, JSON calls
 * and the activity lifecycle. SDKProxyBase gives defaults for all of them but getSDKName.
 */
package com.torbenix.unisdk;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;

/**
 * What SDKProxy calls on each adapter.
 */
public interface SDKProxyInterface {
    /**
     * The key SDKProxy files the adapter under, and the channel its results carry.
     */
    String getSDKName();

    String getSDKVersionName();

    /**
     * SDKProxy calls this after the three set*Listener calls.
     */
    void init(Activity activity, JSONObject config, InitListener initListener, SDKDelegate delegate);

    void setAuthListener(Activity activity, AuthListener listener);

    void setPayListener(Activity activity, PayListener listener);

    void setExitListener(Activity activity, ExitListener listener);

    void login(Activity activity, JSONObject data);

    void logout(Activity activity, JSONObject data);

    void pay(Activity activity, String orderId, JSONObject data);

    void exit(Activity activity);

    void setPlayerInfo(Activity activity, String type, JSONObject data);

    /**
     * cbID is passed through unchanged from SDKProxy.jsonAsyncCall.
     */
    void jsonAsyncCall(String type, int cbID, String json, byte[] data);

    String jsonSyncCall(String type, String json, byte[] data);

    void jsonCast(String type, String json, byte[] data);

    void onCreate(Activity activity);

    void onNewIntent(Activity activity, Intent intent);

    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

    void onStop(Activity activity);
}
