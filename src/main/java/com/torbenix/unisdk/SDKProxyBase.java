/*
 * Holds what init hands an adapter and turns each public SDKProxyInterface call into a protected
 * vendor hook. Only vendorInit must be written; the other hooks and the JSON and lifecycle calls
 * do nothing by default. A subclass reports outcomes through the onVendor helpers, which pass them
 * to the listeners set earlier and skip any not yet set.
 */
package com.torbenix.unisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

/**
 * The base of every adapter: keeps what init hands it, runs the vendor steps and reports their
 * results, with this adapter's name as the channel, to the listeners.
 */
public abstract class SDKProxyBase implements SDKProxyInterface {
    /**
     * Set only by init, so getActivity is null and getAppContext cannot work before init runs.
     */
    private Activity mActivity;
    protected JSONObject mConfig;
    protected InitListener mInitListener;
    protected AuthListener mAuthListener;
    protected PayListener mPayListener;
    protected ExitListener mExitListener;
    protected SDKDelegate mDelegate;

    /**
     * Called last in init, after the listeners and config are stored; onVendorInitSuccess and
     * onVendorInitFailed pass its result to the init listener.
     */
    protected abstract void vendorInit(Activity activity, JSONObject config, InitListener listener, SDKDelegate delegate);

    protected void vendorLogin(Activity activity, JSONObject data) {
    }

    protected void vendorLogout(Activity activity, JSONObject data) {
    }

    protected void vendorPay(Activity activity, String orderId, JSONObject data) {
    }

    protected void vendorExit(Activity activity) {
    }

    protected void vendorSetPlayerInfo(Activity activity, String type, JSONObject data) {
    }

    @Override
    public String getSDKVersionName() {
        // Gives "" when an adapter does not override it.
        return "";
    }

    @Override
    public void init(Activity activity, JSONObject config, InitListener initListener, SDKDelegate delegate) {
        // Stored before vendorInit runs, so a result reported from inside vendorInit already
        // reaches mInitListener.
        mActivity = activity;
        mConfig = config;
        mInitListener = initListener;
        mDelegate = delegate;
        vendorInit(activity, config, initListener, delegate);
    }

    @Override
    public void setAuthListener(Activity activity, AuthListener listener) {
        mAuthListener = listener;
    }

    @Override
    public void setPayListener(Activity activity, PayListener listener) {
        mPayListener = listener;
    }

    @Override
    public void setExitListener(Activity activity, ExitListener listener) {
        mExitListener = listener;
    }

    @Override
    public void login(Activity activity, JSONObject data) {
        vendorLogin(activity, data);
    }

    @Override
    public void logout(Activity activity, JSONObject data) {
        vendorLogout(activity, data);
    }

    @Override
    public void pay(Activity activity, String orderId, JSONObject data) {
        vendorPay(activity, orderId, data);
    }

    @Override
    public void exit(Activity activity) {
        // The exit listener is told as soon as vendorExit returns, with this adapter's name as
        // channel, and only when one is set.
        vendorExit(activity);
        if (mExitListener != null) {
            mExitListener.onExit(getSDKName());
        }
    }

    @Override
    public void setPlayerInfo(Activity activity, String type, JSONObject data) {
        vendorSetPlayerInfo(activity, type, data);
    }

    @Override
    public void jsonAsyncCall(String type, int cbID, String json, byte[] data) {
    }

    @Override
    public String jsonSyncCall(String type, String json, byte[] data) {
        // No adapter answers sync calls unless it overrides this; SDKProxy passes the null on.
        return null;
    }

    @Override
    public void jsonCast(String type, String json, byte[] data) {
    }

    @Override
    public void onCreate(Activity activity) {
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onStop(Activity activity) {
    }

    protected Activity getActivity() {
        return mActivity;
    }

    protected Context getAppContext() {
        return mActivity.getApplicationContext();
    }

    /**
     * Each helper does nothing until its listener is set; init sets mInitListener, and
     * SDKProxy.initUnisdk sets the others just before init.
     */
    protected void onVendorInitSuccess() {
        if (mInitListener != null) {
            mInitListener.onInitSuccess(getSDKName());
        }
    }

    protected void onVendorInitFailed(String msg) {
        if (mInitListener != null) {
            mInitListener.onInitFailed(getSDKName(), msg);
        }
    }

    /**
     * Login success carries no channel argument; the listener gets only what userInfo and ext
     * hold.
     */
    protected void onVendorLoginSuccess(UserInfo userInfo, JSONObject ext) {
        if (mAuthListener != null) {
            mAuthListener.onLoginSuccess(userInfo, ext);
        }
    }

    protected void onVendorLoginFailure(AuthListener.AUTH_ERROR error, String msg, JSONObject ext) {
        if (mAuthListener != null) {
            mAuthListener.onLoginFailure(getSDKName(), error, msg, ext);
        }
    }

    protected void onVendorLogoutSuccess(JSONObject ext) {
        if (mAuthListener != null) {
            mAuthListener.onLogoutSuccess(getSDKName(), ext);
        }
    }

    protected void onVendorPaySuccess(String orderId, JSONObject ext) {
        if (mPayListener != null) {
            mPayListener.onPaySuccess(getSDKName(), orderId, ext);
        }
    }

    protected void onVendorPayFailure(String orderId, PayListener.PAY_ERROR error, String msg, JSONObject ext) {
        if (mPayListener != null) {
            // orderId is passed through unchanged, so the result names the same order as the pay
            // call.
            mPayListener.onPayFailure(getSDKName(), orderId, error, msg, ext);
        }
    }
}
