/*
 * Stand-in for the AppsFlyer attribution library (not on Maven Central); called members only.
 * No server is reached: each launch or event is built from the values the app set and logged
 * under the tag "AppsFlyer" as the request it would queue. Conversion data comes only from the
 * server, so the listener is never called.
 */
package com.appsflyer;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyer";
    private static final AppsFlyerLib sInstance = new AppsFlyerLib();

    private String mAndroidId;
    private String mCustomerUserId;
    private String mCurrencyCode;
    private boolean mCollectIMEI;
    private boolean mStopped;

    public static AppsFlyerLib getInstance() {
        return sInstance;
    }

    public AppsFlyerLib init(String devKey, AppsFlyerConversionListener listener, Context context) {
        return this;
    }

    public void setAndroidIdData(String androidId) {
        mAndroidId = androidId;
    }

    public void setCollectIMEI(boolean collect) {
        mCollectIMEI = collect;
    }

    public void setCustomerUserId(String id) {
        mCustomerUserId = id;
    }

    public void setDebugLog(boolean debug) {
    }

    public void setCurrencyCode(String currencyCode) {
        mCurrencyCode = currencyCode;
    }

    public void startTracking(Application application) {
        queue("launch", null, null);
    }

    public void trackAppLaunch(Context context, String devKey) {
        queue("launch", null, null);
    }

    public void trackEvent(Context context, String eventName, Map<String, Object> eventValues) {
        queue("event", eventName, eventValues);
    }

    public void stopTracking(boolean stop, Context context) {
        mStopped = stop;
    }

    public boolean isTrackingStopped() {
        return mStopped;
    }

    private void queue(String type, String eventName, Map<String, Object> values) {
        JSONObject request = new JSONObject();
        try {
            request.put("type", type);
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
}
