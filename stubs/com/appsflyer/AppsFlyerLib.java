/*
 * Stand-in for the AppsFlyer attribution library (not on Maven Central); called members only.
 * No server is reached: each launch or event is built from the values the app set and logged
 * under the tag "AppsFlyer" as the request it would queue. With debug logging on, every setting
 * is logged too. Conversion data comes only from the server, so the listener is never called.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private String mDevKey;
    private String mAndroidId;
    private String mCustomerUserId;
    private String mCurrencyCode;
    private boolean mCollectIMEI;
    private boolean mDebug;
    private boolean mStopped;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        mDevKey = devKey;
        debug("init");
        return this;
    }

    public void setAndroidIdData(String androidId) {
        mAndroidId = androidId;
        debug("setAndroidIdData " + androidId);
    }

    public void setCollectIMEI(boolean collect) {
        mCollectIMEI = collect;
        debug("setCollectIMEI " + collect);
    }

    public void setCustomerUserId(String id) {
        mCustomerUserId = id;
        debug("setCustomerUserId " + id);
    }

    public void setDebugLog(boolean debug) {
        mDebug = debug;
        debug("setDebugLog " + debug);
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
        debug("setCurrencyCode " + currencyCode);
    }

    public void startTracking(Application application) {
        queue(application, "launch", mDevKey, null, null);
    }

    public void trackAppLaunch(Context context, String devKey) {
        queue(context, "launch", devKey, null, null);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        queue(context, "event", mDevKey, eventName, eventValues);
    }

    public void stopTracking(boolean stop, Context context) {
        mStopped = stop;
        Log.i(TAG, stop ? "tracking stopped" : "tracking resumed");
    }

    public boolean isTrackingStopped() {
        return mStopped;
    }

    private void queue(Context context, String type, String devKey, String eventName, Map<String, Object> values) {
        if (mStopped) {
            Log.w(TAG, type + " dropped: tracking is stopped");
            return;
        }
        if (TextUtils.isEmpty(devKey)) {
            Log.e(TAG, type + " dropped: no dev key");
            return;
        }
        JSONObject request = new JSONObject();
        try {
            request.put("type", type);
            request.put("app_id", context.getPackageName());
            request.put("android_id", mAndroidId);
            request.put("customer_user_id", mCustomerUserId);
            request.put("collect_imei", mCollectIMEI);
            request.put("currency", mCurrencyCode);
            request.put("event_name", eventName);
            request.put("event_values", values == null ? null : new JSONObject(values));
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        Log.i(TAG, "queued " + request);
    }

    private void debug(String msg) {
        if (mDebug) {
            Log.d(TAG, msg);
        }
    }
}
