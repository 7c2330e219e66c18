/*
 * Stand-in for Helpshift's Core. No Helpshift service is reached: install keeps the domain and app
 * id, login/logout and the SDK language are kept in memory, and the screens Support opens are
 * handed these (start).
 */
package com.helpshift;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.helpshift.exceptions.InstallException;
import com.helpshift.support.Support;

public final class Core {
    private static String sDomain;
    private static String sAppId;
    private static HelpshiftUser sUser;
    private static String sLanguage;

    public static void init(Support provider) {
    }

    public static void install(Application application, String apiKey, String domain, String appId, InstallConfig config) throws InstallException {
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
        activity.startActivity(intent.putExtra("domain", sDomain).putExtra("app_id", sAppId)
                .putExtra("user_id", sUser != null ? sUser.mIdentifier : null)
                .putExtra("language", sLanguage));
    }
}
