/*
 * Stand-in for the crash SDK (not on Maven Central); called members only. It has no native part
 * and no upload server: logs are text files written under <files dir>/crashsdk/logs and kept
 * there, each file's path logged under the tag "crashsdk". A log holds a header (type, app id,
 * version, foreground state, new install, the header infos), the content, the cached infos it
 * names, and a footer with each registered info callback's text. With Java logs enabled it
 * installs a default uncaught-exception handler that writes a "java" log, reports it to the client
 * and then, when the settings ask for it, calls the handler it replaced. The last exit type comes
 * from a state file the previous run left: 1 when it exited through onExit (or none is found), 2/3
 * when it crashed in the foreground/background, 5/6 when it ended otherwise. The logcat and logs
 * of other processes are out of reach and left out.
 */
package com.uc.crashsdk.export;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CrashApi {
    private static final String TAG = "crashsdk";
    private static CrashApi sInstance;

    private final Context mContext;
    private final CustomInfo mInfo;
    private final VersionInfo mVersion;
    private final ICrashClient mClient;
    private final File mDir;
    private final File mState;
    private final int mLastExitType;
    private final Map<String, String> mHeaders = new LinkedHashMap<>();
    private final Map<String, String> mStats = new LinkedHashMap<>();
    private final List<String> mCallbacks = new ArrayList<>();
    private final Map<String, LinkedList<String>> mCached = new HashMap<>();
    private final Map<String, Integer> mCachedCapacity = new HashMap<>();
    private volatile boolean mForeground = true;
    private boolean mNewInstall;
    private volatile Throwable mUncaught;
    private int mSeq;

    private CrashApi(Context context, CustomInfo info, VersionInfo version, ICrashClient client) {
        mContext = context.getApplicationContext();
        mInfo = info;
        mVersion = version;
        mClient = client;
        mDir = new File(mContext.getFilesDir(), "crashsdk/logs");
        mState = new File(mContext.getFilesDir(), "crashsdk/state");
        String last = "";
        try (FileInputStream in = new FileInputStream(mState)) {
            byte[] buf = new byte[16];
            last = new String(buf, 0, Math.max(0, in.read(buf)), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // no earlier run recorded
        }
        mLastExitType = "crash".equals(last) ? 2 : "crash bg".equals(last) ? 3 : "run".equals(last) ? 5 : "run bg".equals(last) ? 6 : 1;
        state("run");
    }

    public static synchronized CrashApi createInstance(Context context, CustomInfo info, VersionInfo version, ICrashClient client,
                                                       boolean enableJavaLog, boolean enableNativeLog, boolean enableUnexpLog) {
        if (sInstance == null) {
            sInstance = new CrashApi(context, info, version, client);
            if (enableJavaLog) {
                sInstance.installJavaHandler();
            }
        }
        return sInstance;
    }

    private void installJavaHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                mUncaught = e;
                state("crash");
                StringBuilder sb = header("java");
                sb.append("Back traces:\n").append(Log.getStackTraceString(e)).append('\n');
                File file = write("java", footer(sb, true));
                if (file != null) {
                    mClient.onLogGenerated(file, "java");
                }
                if (mInfo.mCallJavaDefaultHandler && previous != null) {
                    previous.uncaughtException(thread, e);
                }
            }
        });
    }

    public int registerInfoCallback(String category, int logTypes) {
        synchronized (mCallbacks) {
            if (!mCallbacks.contains(category)) {
                mCallbacks.add(category);
            }
            return mCallbacks.size();
        }
    }

    public void crashSoLoaded() {
        // no native part in this stand-in
    }

    public int getLastExitType() {
        return mLastExitType;
    }

    public void setNewInstall() {
        mNewInstall = true;
    }

    public void addHeaderInfo(String key, String value) {
        synchronized (mHeaders) {
            mHeaders.put(key, value);
        }
    }

    public void addStatInfo(String key, String value) {
        synchronized (mStats) {
            mStats.put(key, value);
        }
    }

    public void reportCrashStats(boolean currentProcessOnly) {
        synchronized (mStats) {
            Log.i(TAG, "stats not sent, no server: " + mStats);
        }
    }

    public void resetCrashStats(boolean currentProcessOnly) {
        // this stand-in counts no crash statistics
    }

    public void setForeground(boolean foreground) {
        mForeground = foreground;
        state("run");
    }

    public synchronized void createCachedInfo(String key, int capacity, int logTypes) {
        if (!mCached.containsKey(key)) {
            mCached.put(key, new LinkedList<String>());
        }
        mCachedCapacity.put(key, capacity);
    }

    public synchronized boolean addCachedInfo(String key, String value) {
        LinkedList<String> values = mCached.get(key);
        if (values == null) {
            return false;
        }
        values.add(value);
        while (values.size() > Math.max(1, mCachedCapacity.get(key))) {
            values.removeFirst();
        }
        return true;
    }

    public boolean generateCustomLog(CustomLogInfo info) {
        StringBuilder sb = info.mAddHeader ? header(info.mLogType) : new StringBuilder();
        sb.append(info.mData).append('\n');
        if (info.mCachedInfos != null) {
            synchronized (this) {
                for (String key : info.mCachedInfos) {
                    sb.append(key).append(":\n");
                    for (String value : mCached.containsKey(key) ? mCached.get(key) : new LinkedList<String>()) {
                        sb.append(value).append('\n');
                    }
                }
            }
        }
        File file = write(info.mLogType, info.mAddFooter ? footer(sb, false) : sb);
        if (file == null) {
            return false;
        }
        mClient.onLogGenerated(file, info.mLogType);
        return true;
    }

    public void uploadCrashLogs() {
        String[] logs = mDir.list();
        Log.i(TAG, (logs == null ? 0 : logs.length) + " logs kept, no upload server");
    }

    public Throwable getUncaughtException() {
        return mUncaught;
    }

    public void onExit() {
        state("exit");
    }

    private StringBuilder header(String logType) {
        StringBuilder sb = new StringBuilder();
        sb.append("log type: ").append(logType).append('\n');
        sb.append("app id: ").append(mInfo.mAppId).append('\n');
        sb.append("version: ").append(mVersion.mVersion).append(' ').append(mVersion.mSubVersion).append('\n');
        sb.append("time: ").append(System.currentTimeMillis()).append('\n');
        sb.append("foreground: ").append(mForeground).append('\n');
        sb.append("new install: ").append(mNewInstall).append('\n');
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
        File file = new File(mDir, mInfo.mAppId + "_" + mVersion.mVersion + "_" + System.currentTimeMillis() + "_" + (++mSeq) + "_" + logType + ".log");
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

    private void state(String state) {
        String text = state.equals("exit") || mForeground ? state : state + " bg";
        File dir = mState.getParentFile();
        try (FileOutputStream out = dir.isDirectory() || dir.mkdirs() ? new FileOutputStream(mState) : null) {
            if (out != null) {
                out.write(text.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            Log.e(TAG, "state not written: " + e);
        }
    }
}
