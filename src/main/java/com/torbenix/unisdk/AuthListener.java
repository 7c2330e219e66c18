package com.torbenix.unisdk;

import org.json.JSONObject;

/**
 * Receives the login and logout results of an adapter.
 */
public interface AuthListener {
    enum AUTH_ERROR {
        AUTH_FAIL, AUTH_CANCEL, AUTH_NETWORK_ERROR, AUTH_UNKNOWN_ERROR
    }

    void onLoginSuccess(UserInfo userInfo, JSONObject ext);

    void onLoginFailure(String channel, AUTH_ERROR error, String msg, JSONObject ext);

    void onLogoutSuccess(String channel, JSONObject ext);
}
