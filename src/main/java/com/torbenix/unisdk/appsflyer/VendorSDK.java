/*
 * Connects the generic SDK proxy to the AppsFlyer tracking library, working entirely through the
 * AppsFlyerLib singleton. vendorInit runs first: it sets up the singleton with the dev key, device
 * identifiers and IMEI collection turned off, starts tracking and then reports success. After
 * that, the host sends string commands through jsonCast. Each command is routed to a handler that
 * changes tracking settings, logs a uid or sends a named event. This object is also registered as
 * the conversion listener, but its four callback bodies are empty, so conversion and attribution
 * data is dropped.
 */
package com.torbenix.unisdk.appsflyer;

import android.app.Activity;
import android.provider.Settings;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.torbenix.ejoysdk.EjoySysinfo;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.AuthListener;
import com.torbenix.unisdk.ExitListener;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.PayListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase implements AppsFlyerConversionListener {

    private static final String TAG = "APPSFLYER";
    private static final String vendor_name = "APPSFLYER";

    private InitListener mInitListener;
    private AuthListener mAuthListener;
    private PayListener mPayListener;
    private ExitListener mExitListener;
    private boolean isLogining = false;

    /**
     * The call types jsonCast recognises; any other call type is logged and then ignored.
     */
    private static final String CAST_INIT_APPSFLYER = "CAST_INIT_APPSFLYER";
    private static final String CAST_UPDATE_UID = "CAST_UPDATE_UID";
    private static final String CAST_COMMIT_EVENT = "CAST_COMMIT_EVENT";

    /**
     * Key for the dev key. vendorInit reads it from its params, and initWithParam reads it again
     * from mConfig when tracking resumes.
     */
    private static final String AF_DEV_KEY = "af_dev_key";

    @Override
    protected void vendorInit(Activity act, JSONObject params, InitListener listener, SDKDelegate delegate) {

        // If params is null, a null dev key is passed on to init.
        String devKey = params != null ? params.optString(AF_DEV_KEY) : null;
        // Passing this registers the object as the conversion listener, so the callbacks at the
        // end of the class receive the attribution results.
        AppsFlyerLib.getInstance().init(devKey, this, act.getApplicationContext());

        String android_id = Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
        AppsFlyerLib.getInstance().setAndroidIdData(android_id);

        // IMEI collection starts disabled; a later CAST_INIT_APPSFLYER command can turn it on with
        // collect_imei.
        AppsFlyerLib.getInstance().setCollectIMEI(false);

        String dev_id = EjoySysinfo.getUtdid();
        // The customer user id is set before startTracking is called.
        AppsFlyerLib.getInstance().setCustomerUserId(dev_id);

        AppsFlyerLib.getInstance().startTracking(act.getApplication());

        onVendorInitSuccess();
    }

    @Override
    public void jsonCast(String callType, String jsonValue, byte[] data) {
        // Empty input becomes an empty object, and each handler then sees missing keys.
        // Unparsable input gives null, which each handler refuses.
        JSONObject json = toJson(jsonValue);
        LogUtil.i(TAG, "jsonCast, callType:" + callType + ", json:" + jsonValue);
        // A null callType throws a NullPointerException from the string switch, after the log line
        // has already run.
        switch (callType) {
            case CAST_INIT_APPSFLYER:
                initWithParam(json);
                break;
            case CAST_UPDATE_UID:
                updateUid(json);
                break;
            case CAST_COMMIT_EVENT:
                commitEvent(json);
                break;
        }
    }

    private void initWithParam(JSONObject params) {
        if (params == null) {
            LogUtil.e(TAG, "initWithParam failed, data json is null!");
            return;
        }

        // Each option falls back to a default when it is missing: debug logging off, IMEI off,
        // currency "USD", tracking enabled.
        boolean DEBUG = params.optBoolean("debuggable", false);
        AppsFlyerLib.getInstance().setDebugLog(DEBUG);
        boolean collectImei = params.optBoolean("collect_imei", false);
        AppsFlyerLib.getInstance().setCollectIMEI(collectImei);
        String currencyCode = params.optString("currency_code", "USD");
        AppsFlyerLib.getInstance().setCurrencyCode(currencyCode);
        // If the disable flag is true, tracking stops. Otherwise, tracking that an earlier command
        // stopped is resumed and a launch is tracked again, using the dev key from mConfig rather
        // than from these params.
        if (params.optBoolean("appsflyer_disable", false)) {
            AppsFlyerLib.getInstance().stopTracking(true, getAppContext());
        } else {
            if (AppsFlyerLib.getInstance().isTrackingStopped()) {
                LogUtil.e(TAG, "warnning, appsflyer is stop tracking do to lua config: " + params);
                AppsFlyerLib.getInstance().stopTracking(false, getAppContext());
                AppsFlyerLib.getInstance().trackAppLaunch(getAppContext(), mConfig.optString(AF_DEV_KEY));
            }
        }
    }

    private void updateUid(JSONObject params) {
        if (params == null) {
            LogUtil.e(TAG, "upateUid failed, data json is null!");
            return;
        }
        LogUtil.i(TAG, "updateUid: " + params.optString("uid"));
    }

    private void commitEvent(JSONObject params) {
        if (params == null) {
            LogUtil.e(TAG, "commitEvent failed, data json is null!");
            return;
        }

        // A missing event_name yields "" from optString, which the check below rejects.
        String eventName = params.optString("event_name");
        if (TextUtils.isEmpty(eventName)) {
            LogUtil.e(TAG, "commitEvent failed, event_name is empty!");
            return;
        }

        // Copies every key of the nested "params" object into the event map, keeping values as opt
        // returns them. For example, {"event_name":"login","params":{"level":3}} sends event
        // "login" with {level=3}. Without "params", an empty map is still sent.
        Map<String, Object> eventValueMap = new HashMap<String, Object>();
        JSONObject event_params = params.optJSONObject("params");
        if (event_params != null) {
            Iterator<String> it = event_params.keys();
            while (it.hasNext()) {
                String key = it.next();
                eventValueMap.put(key, event_params.opt(key));
            }
        }

        LogUtil.i(TAG, "commitEvent, event_name:" + eventName + ", params:" + event_params);
        AppsFlyerLib.getInstance().trackEvent(getAppContext(), eventName, eventValueMap);
    }

    /**
     * Returns an empty object for null or empty input, and null for malformed input.
     */
    private JSONObject toJson(String json_str) {
        JSONObject json = new JSONObject();
        if(TextUtils.isEmpty(json_str)) {
            return json;
        }
        try {
            json = new JSONObject(json_str);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        return "4.8.19.3";
    }

    @Override
    public void onInstallConversionDataLoaded(Map<String, String> conversionData) {

    }

    @Override
    public void onInstallConversionFailure(String errorMessage) {

    }

    @Override
    public void onAppOpenAttribution(Map<String, String> attributionData) {

    }

    @Override
    public void onAttributionFailure(String errorMessage) {

    }
}
