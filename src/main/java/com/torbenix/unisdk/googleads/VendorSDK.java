/*
 * Bridges a script layer to a rewarded-video ad SDK. vendorInit reads the app id from resources,
 * keeps the delegate and initialises the GAdSDKImpl singleton with optional test devices before
 * reporting success. Async calls are parsed and passed to loadAd, which builds video properties,
 * attaches a per-request listener and starts the load. That listener later reports results through
 * onAsyncCallback to the delegate under the callback id it was given. Sync status calls ask the
 * singleton for an ad's state. vendorInit has to run first, because loadAd and the listener rely
 * on appId, listenersSet and mDelegate being set.
 */
package com.torbenix.unisdk.googleads;

import android.app.Activity;
import android.util.Log;

import cn.alletia.nga.NGASDKFactory;
import cn.alletia.nga.properties.NGAProperties;
import cn.alletia.nga.properties.NGAVideoController;
import cn.alletia.nga.properties.NGAVideoListener;
import cn.alletia.nga.properties.NGAVideoProperties;
import cn.alletia.nga.properties.NGAdController;
import cn.alletia.nga.shell.GAdSDKImpl;

import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;

import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase{
    private static final String vendor_name = "GOOGLEADS";
    private NGAVideoController mController;
    private SDKDelegate mDelegate;
    /**
     * Keeps every listener created by loadAd reachable until it removes itself on close,
     * completion or error. Removing an absent entry does nothing, so a completion followed by a
     * close is harmless.
     */
    private HashSet<NGAVideoListener> listenersSet;

    private static final String TYPE_LOAD_AD = "ADS_LOAD";
    private static final String TYPE_GET_AD_STATUS = "ADS_STATUS";
    /**
     * Status values sent in the callback body; only AD_STATUS_ERR switches onAsyncCallback to the
     * error envelope.
     */
    private static final int AD_STATUS_SHOWN = 1;
    private static final int AD_STATUS_CLICKED = 2;
    private static final int AD_STATUS_COMPLETED = 3;
    private static final int AD_STATUS_CLOSED = 4;
    private static final int AD_STATUS_ERR = -1;


    /**
     * Static and empty until vendorInit sets it; loadAd passes it into every NGAVideoProperties.
     */
    private static String appId = "";
    private static final String TAG = "GOOGLEADS";

    @Override
    protected void vendorInit(Activity activity, JSONObject config, InitListener listener, SDKDelegate sdkDelegate) {
        appId = activity.getString(R.string.google_ads_app_id);
        this.mDelegate = sdkDelegate;

        listenersSet = new HashSet<>(1);

        // When config exists, "test_devices" is always put, holding null if the key is absent or
        // not an array.
        final HashMap<String, Object> extras = new HashMap<>();
        if (config != null) {
            extras.put("test_devices", config.optJSONArray("test_devices"));
        }
        GAdSDKImpl.getInstance().init(activity, extras, null);
        onVendorInitSuccess();
    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        return "1.0.6";
    }
    /**
     * Shorthand for non-error statuses; the zero code and empty message are dropped by
     * onAsyncCallback whenever the status is not AD_STATUS_ERR.
     */
    private void luaAsyncCallback(int cbId, int status){
        onAsyncCallback(cbId, status, 0, "");
    }

    /**
     * The type argument is not checked, so every async call goes to loadAd. With no current
     * activity nothing is sent back. Malformed JSON answers the callback with AD_STATUS_ERR and
     * the parser's message.
     */
    @Override
    public void jsonAsyncCall(String type, int cbId, String json, byte[] extra) {
        final Activity activity = getActivity();

        if (activity != null) {
            try {
                JSONObject options = new JSONObject(json);

                loadAd(activity, cbId, options);
            }catch (JSONException e){
                e.printStackTrace();
                onAsyncCallback(cbId, AD_STATUS_ERR, 0, e.getMessage());
            }
        }

    }

    /**
     * Only ADS_STATUS is answered; any other type, or JSON that fails to parse, returns null.
     */
    @Override
    public String jsonSyncCall(String type, String json, byte[] extra) {
        if (TYPE_GET_AD_STATUS.equals(type)){
            try {
                JSONObject options = new JSONObject(json);
                return getAdStatus(options).toString();
            }catch (JSONException e){
                e.printStackTrace();
            }
        }

        return null;
    }

    /**
     * One instance per load request; it carries the caller's callback id so each event reaches the
     * request that started it.
     */
    private class NGRewardVideoListener implements NGAVideoListener{
        VendorSDK vendor;
        int cbId;
        @Override
        public void onClickAd() {

        }

        @Override
        public void onCloseAd() {
            // mController is shared by all listeners, so closing any ad clears whichever
            // controller was stored last.
            mController = null;
            vendor.luaAsyncCallback(cbId, AD_STATUS_CLOSED);
            vendor.listenersSet.remove(this);

        }

        @Override
        public void onCompletedAd() {
            vendor.luaAsyncCallback(cbId, AD_STATUS_COMPLETED);
            vendor.listenersSet.remove(this);

        }

        @Override
        public void onErrorAd(int code, String message) {
            vendor.onAsyncCallback(cbId, AD_STATUS_ERR, code, message);
            vendor.listenersSet.remove(this);

        }

        @Override
        public void onRequestAd() {
            Log("onRequestAd");
        }

        @Override
        public void onShowAd() {
        }

        @Override
        public <T extends NGAdController> void onReadyAd(T controller) {
            // Overwrites the shared field, so the most recently readied ad wins.
            mController = (NGAVideoController)controller;

        }
    }

    /**
     * Builds the reply envelope. For example, status 4 gives {"code":0,"body":{"status":4}}, while
     * status -1 with code 3 and message "x" gives {"code":-1,"body":{"err_code":3,"err_msg":"x"}};
     * the status value is not included on error.
     */
    private void  onAsyncCallback(int cb, int err_status, int err_code, String err_msg){
        JSONObject res = new JSONObject();
        boolean success = err_status != AD_STATUS_ERR;
        try {
            JSONObject error = null;
            if (!success){
                error = new JSONObject();
                error.put("err_code", err_code);
                error.put("err_msg", err_msg);
            }
            JSONObject status = new JSONObject();
            status.put("status", err_status);

            res.put("code", success ? 0 : -1);
            res.put("body", success ? status: error);
        }catch (Exception e){
            e.printStackTrace();
        }
        String json = res.toString();
        mDelegate.onAsyncCallResult(getSDKName(), cb, json, null);
    }

    private void Log(String msg){
        Log.i(TAG, msg);
    }

    /**
     * Only service "google" creates properties, with the unit id read from service_extra.unit_id
     * ("" if missing). Any other service leaves p null, so no load starts and no callback is ever
     * sent.
     */
    public void loadAd(Activity activity, int cb, JSONObject extras) {

            NGAProperties p = null;

            String id = extras.optString("id");
            String service  = extras.optString("service");
            String orderId = extras.optString("order_id");

            if ("google".equals(service)){
                JSONObject google = extras.optJSONObject("service_extra");
                String unitId = google != null ? google.optString("unit_id") : "";
                p = new NGAVideoProperties(activity, appId, unitId);

            }

            if (p != null) {
                p.orderId = orderId;
                p.adId = id;
                NGRewardVideoListener listener = new NGRewardVideoListener();
                listener.vendor = this;
                listener.cbId = cb;
                p.setListener(listener);
                listenersSet.add(listener);
                p.setExtraData(extras);
                // The implementation is chosen by the same service string that selected the
                // properties type.
                NGASDKFactory.getImplBy(service).loadAd(p);
            }


    }
    /**
     * A missing or empty id skips the SDK and returns -1099 with the default message. Otherwise
     * the SDK's code is returned as is; listed codes get their own message and any other code
     * keeps the default one.
     */
    public JSONObject getAdStatus(JSONObject params){
        JSONObject res = new JSONObject();
        String id = params.optString("id");

        int code = -1099;
        String msg = "状态异常";

        if (id != null && id.length() > 0){
            code = GAdSDKImpl.getInstance().getAdStatus(id);

            switch (code){
                case 1097:
                    msg = "未加载";
                    break;
                case 1098:
                    msg = "正在加载";
                    break;
                case 1099:
                    msg = "已加载";
                    break;
                case -1098:
                    msg = "加载错误";
                    break;

            }
        }

        try {
            res.put("code", code);
            res.put("msg", msg);
        }catch (Exception e){}
        return res;
    }
}
