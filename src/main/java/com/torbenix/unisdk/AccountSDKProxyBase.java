/*
 * Declares the vendor login, logout, pay, player-info and exit hooks abstract again. An adapter
 * built on this class must write them instead of inheriting SDKProxyBase's empty ones; vendorInit
 * is already abstract there.
 */
package com.torbenix.unisdk;

import android.app.Activity;

import org.json.JSONObject;

/**
 * An adapter base whose account steps each adapter must write.
 */
public abstract class AccountSDKProxyBase extends SDKProxyBase {
    @Override
    protected abstract void vendorLogin(Activity activity, JSONObject data);

    @Override
    protected abstract void vendorLogout(Activity activity, JSONObject data);

    @Override
    protected abstract void vendorPay(Activity activity, String orderId, JSONObject data);

    @Override
    protected abstract void vendorSetPlayerInfo(Activity activity, String type, JSONObject data);

    @Override
    protected abstract void vendorExit(Activity activity);
}
