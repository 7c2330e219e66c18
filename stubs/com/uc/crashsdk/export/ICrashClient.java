/* Stand-in for the crash SDK's client callbacks (not on Maven Central); called members only. */
package com.uc.crashsdk.export;

import java.io.File;

public interface ICrashClient {
    void onLogGenerated(File logFile, String logType);

    File onBeforeUploadLog(File logFile);

    void onCrashRestarting(boolean isForeground);

    void onAddCrashStats(String processName, int key, int count);

    String onGetCallbackInfo(String category, boolean isCrash);

    void onClientProcessLogGenerated(String processName, File logFile, String logType);
}
