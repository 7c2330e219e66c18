package com.torbenix.ejoysdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values the SDK keeps across starts, in the app's SharedPreferences.
 */
public class EjoyPreference {
    private static final String PREF_NAME = "ejoysdk";

    private static SharedPreferences prefs() {
        return EjoySDK.getInstance().getCtx().getApplicationContext()
                .getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public static void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static long getLong(String key) {
        return prefs().getLong(key, 0);
    }

    public static void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }
}
