package com.torbenix.unisdk.crashsdk;

import android.content.Context;

/**
 * A crash reporter: set up once, keeps its uncaught-exception handler in place, and is told when
 * the app exits.
 */
public interface ICrashHandler {
    void init(Context context, String appID, boolean needBackUp, boolean isIntl, String buildTime);

    /**
     * Puts the reporter's handler back as the default and as td's handler wherever another has
     * replaced it.
     */
    void ensureCrashHandler(Thread td);

    void exit();
}
