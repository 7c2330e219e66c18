package com.torbenix.ejoysdk.utils;

import android.util.Log;

import org.json.JSONObject;

/**
 * The SDK's log over android.util.Log. Errors always go out; the other levels follow openLog.
 */
public class LogUtil {
    private static final String TAG = "ejoysdk";
    private static volatile boolean sOpen = true;

    /**
     * {"open": bool} turns the non-error levels on or off.
     */
    public static void openLog(JSONObject params) {
        sOpen = params.optBoolean("open", sOpen);
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        if (sOpen) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void d(String tag, String msg) {
        if (sOpen) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void w(String tag, String msg) {
        if (sOpen) {
            Log.w(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
