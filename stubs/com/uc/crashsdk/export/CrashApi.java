/*
 * Stand-in for the crash SDK (not on Maven Central); called members only. It has no native part,
 * no upload server and no record of earlier runs: logs are text files written under
 * <files dir>/crashsdk/logs and kept there, each file's path logged under the tag "crashsdk". A
 * log holds a header (type, foreground state, the header infos), the content and a footer with
 * each registered info callback's text. It installs a default uncaught-exception handler that
 * writes a "java" log and reports it to the client.
 */
package com.uc.crashsdk.export;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CrashApi {
    private static final String TAG = "crashsdk";
    private static CrashApi sInstance;

    private final ICrashClient mClient;
    private final File mDir;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final List<String> mCallbacks = new ArrayList<>();
    private volatile boolean mForeground = true;
    private volatile Throwable mUncaught;
    private int mSeq;

    private CrashApi(Context context, ICrashClient client) {
        mClient = client;
        mDir = new File(context.getApplicationContext().getFilesDir(), "crashsdk/logs");
    }

    /**
     * Ignores info, version and the three enable flags here, always installing the Java handler on
     * the first call, unlike the crash SDK, which reads them.
     */
    public static synchronized CrashApi createInstance(Context context, CustomInfo info, VersionInfo version, ICrashClient client,
                                                       boolean enableJavaLog, boolean enableNativeLog, boolean enableUnexpLog) {
        if (sInstance == null) {
            sInstance = new CrashApi(context, client);
            sInstance.installJavaHandler();
        }
        return sInstance;
    }

    private void installJavaHandler() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                mUncaught = e;
                StringBuilder sb = header("java");
                sb.append("Back traces:\n").append(Log.getStackTraceString(e)).append('\n');
                File file = write("java", footer(sb, true));
                if (file != null) {
                    mClient.onLogGenerated(file, "java");
                }
            }
        });
    }

    public int registerInfoCallback(String category, int logTypes) {
        synchronized (mCallbacks) {
            mCallbacks.add(category);
            return mCallbacks.size();
        }
    }

    public void crashSoLoaded() {
    }

    /** 1: the last run exited normally (no earlier run is recorded here). */
    public int getLastExitType() {
        return 1;
    }

    public void setNewInstall() {
    }

    public void addHeaderInfo(String key, String value) {
        synchronized (mHeaders) {
            mHeaders.put(key, value);
        }
    }

    public void addStatInfo(String key, String value) {
    }

    /**
     * Reports nothing here, unlike the crash SDK, which sends its crash statistics.
     */
    public void reportCrashStats(boolean currentProcessOnly) {
    }

    public void resetCrashStats(boolean currentProcessOnly) {
    }

    public void setForeground(boolean foreground) {
        mForeground = foreground;
    }

    public void createCachedInfo(String key, int capacity, int logTypes) {
    }

    /**
     * Stores nothing and still returns true here, unlike the crash SDK, which keeps the value to
     * add to later logs.
     */
    public boolean addCachedInfo(String key, String value) {
        return true;
    }

    public boolean generateCustomLog(CustomLogInfo info) {
        StringBuilder sb = info.mAddHeader ? header(info.mLogType) : new StringBuilder();
        sb.append(info.mData).append('\n');
        File file = write(info.mLogType, info.mAddFooter ? footer(sb, false) : sb);
        if (file == null) {
            return false;
        }
        mClient.onLogGenerated(file, info.mLogType);
        return true;
    }

    /**
     * Sends nothing here, so the logs stay in the files dir, unlike the crash SDK, which uploads
     * them.
     */
    public void uploadCrashLogs() {
    }

    public Throwable getUncaughtException() {
        return mUncaught;
    }

    public void onExit() {
    }

    private StringBuilder header(String logType) {
        StringBuilder sb = new StringBuilder();
        sb.append("log type: ").append(logType).append('\n');
        sb.append("foreground: ").append(mForeground).append('\n');
        synchronized (mHeaders) {
            for (Map.Entry<String, String> header : mHeaders.entrySet()) {
                sb.append(header.getKey()).append(": ").append(header.getValue()).append('\n');
            }
        }
        return sb.append('\n');
    }

    private StringBuilder footer(StringBuilder sb, boolean isCrash) {
        synchronized (mCallbacks) {
            for (String category : mCallbacks) {
                sb.append('\n').append(category).append(":\n").append(mClient.onGetCallbackInfo(category, isCrash));
            }
        }
        return sb;
    }

    private synchronized File write(String logType, CharSequence text) {
        File file = new File(mDir, System.currentTimeMillis() + "_" + (++mSeq) + "_" + logType + ".log");
        if (!mDir.isDirectory() && !mDir.mkdirs()) {
            Log.e(TAG, "log dir not made: " + mDir);
            return null;
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(text.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            Log.e(TAG, "log not written: " + e);
            return null;
        }
        Log.i(TAG, "log written: " + file.getAbsolutePath());
        return file;
    }
}
