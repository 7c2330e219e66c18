/*
 * Stand-in for Helpshift's Core. No Helpshift service is reached: install checks and keeps the
 * app's keys, login/logout and the SDK language are kept in memory, and the screens Support opens
 * are handed these (start) only once installed.
 */
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;

public final class Core {
    private static final String TAG = "Helpshift";
    private static Support sProvider;
    private static String sDomain;
    private static String sAppId;
    private static HelpshiftUser sUser;
    private static String sLanguage;

    public static void init(Support provider) {
        sProvider = provider;
    }

    public static void install(Application application, String apiKey, String domain, String appId, InstallConfig config) throws InstallException {
        if (sProvider == null) {
            throw new InstallException("Core.init must come before install");
        }
        if (TextUtils.isEmpty(apiKey) || TextUtils.isEmpty(appId) || domain == null || !domain.matches("[A-Za-z0-9-]+\\.helpshift\\.com")) {
            throw new InstallException("install needs an api key, an app id and a <company>.helpshift.com domain");
        }
        sDomain = domain;
        sAppId = appId;
    }

    public static void login(HelpshiftUser user) {
        sUser = user;
    }

    public static void logout() {
        sUser = null;
    }

    public static void setSDKLanguage(String language) {
        sLanguage = language;
    }

    /** Opens a Support screen with the install, the logged-in user and the SDK language. */
    public static void start(Activity activity, Intent intent) {
        if (sDomain == null) {
            Log.e(TAG, "Helpshift is not installed");
            return;
        }
        activity.startActivity(intent.putExtra("domain", sDomain).putExtra("app_id", sAppId)
                .putExtra("user_id", sUser != null ? sUser.mIdentifier : null)
                .putExtra("language", sLanguage));
    }
}
