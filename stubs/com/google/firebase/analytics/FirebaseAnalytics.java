/*
 * Stand-in for Firebase analytics (not on Maven Central); called members only. No server is
 * reached: an event whose name is valid (1 to 40 letters, digits or underscores, starting with a
 * letter, no firebase_/google_/ga_ prefix) is logged under the tag "FA" with its parameters;
 * any other name is logged as an error and dropped.
 */
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.regex.Pattern;

public class FirebaseAnalytics {
    private static final String TAG = "FA";
    private static final Pattern NAME = Pattern.compile("[a-zA-Z][a-zA-Z0-9_]{0,39}");
    private static FirebaseAnalytics sInstance;

    private final String mAppId;

    private FirebaseAnalytics(Context context) {
        mAppId = context.getPackageName();
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseAnalytics(context.getApplicationContext());
        }
        return sInstance;
    }

    public void logEvent(String name, Bundle params) {
        if (name == null || !NAME.matcher(name).matches() || name.startsWith("firebase_")
                || name.startsWith("google_") || name.startsWith("ga_")) {
            Log.e(TAG, "Invalid event name, event dropped: " + name);
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (String key : params == null ? new Bundle().keySet() : params.keySet()) {
            sb.append(sb.length() == 0 ? "" : ", ").append(key).append('=').append(params.get(key));
        }
        Log.i(TAG, "Logging event: app=" + mAppId + ", name=" + name + ", params={" + sb + "}");
    }
}
