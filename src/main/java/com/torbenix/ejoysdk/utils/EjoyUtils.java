package com.torbenix.ejoysdk.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.torbenix.ejoysdk.EjoySDK;

import java.io.File;

import org.json.JSONObject;

/**
 * Lua's key store (a SharedPreferences file of its own), manifest meta-data and storage paths.
 */
public class EjoyUtils {
    private static final String TAG = "EjoyUtils";
    private static final String KEYSTORE_NAME = "ejoysdk_keystore";

    private static SharedPreferences keystore() {
        return EjoySDK.getInstance().getCtx().getApplicationContext()
                .getSharedPreferences(KEYSTORE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * {"value": value}; a null value leaves the object empty.
     */
    private static JSONObject value(Object value) {
        return EjoySDK.json("value", value);
    }

    public static void setKey(JSONObject params, byte[] chunk) {
        keystore().edit().putString(params.optString("key"), params.optString("value")).apply();
    }

    /**
     * {"value": the stored text}, or {} when the key is absent.
     */
    public static JSONObject getKey(JSONObject params, byte[] chunk) {
        return value(keystore().getString(params.optString("key"), null));
    }

    public static void deleteKey(JSONObject params, byte[] chunk) {
        keystore().edit().remove(params.optString("key")).apply();
    }

    public static void clearData(JSONObject params, byte[] chunk) {
        keystore().edit().clear().apply();
    }

    /**
     * {"value": the application meta-data named key}, or {} when there is none.
     */
    public static JSONObject getMetaData(JSONObject params) {
        Context ctx = EjoySDK.getInstance().getCtx();
        try {
            ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
            return value(ai.metaData == null ? null : ai.metaData.get(params.optString("key")));
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, e.getMessage());
            return new JSONObject();
        }
    }

    /**
     * {"path": the app's external files dir}, or {} when external storage is not available.
     */
    public static JSONObject get_ext_stg_dir(Context ctx) {
        File dir = ctx.getExternalFilesDir(null);
        return EjoySDK.json("path", dir == null ? null : dir.getAbsolutePath());
    }
}
