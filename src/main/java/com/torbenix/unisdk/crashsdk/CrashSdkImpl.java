/*
 * Wires a crash-reporting library (CrashApi) into the app as a lazily created singleton, and turns
 * its callbacks into crash statistics reported through CrashAcLog. init creates the CrashApi with
 * limits from getCustomInfo, loads the native library, and fills stat and header fields. It also
 * hooks foreground/background changes and starts a background upload. The anonymous ICrashClient
 * sorts each Java crash by its stack frames before forwarding it to any handlers that
 * ensureCrashHandler saved aside. refreshData later refills the channel-dependent stats and
 * headers. The createCustomLogFile overloads build text logs from a backtrace, message blocks,
 * registered block data and /proc/self/status.
 */
package com.torbenix.unisdk.crashsdk;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.torbenix.ejoysdk.EjoyPreference;
import com.torbenix.ejoysdk.EjoySysinfo;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.uc.crashsdk.export.CrashApi;
import com.uc.crashsdk.export.CustomInfo;
import com.uc.crashsdk.export.CustomLogInfo;
import com.uc.crashsdk.export.ICrashClient;
import com.uc.crashsdk.export.VersionInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class CrashSdkImpl implements ICrashHandler, ForeBackgroundState.IStateChanage{
    /**
     * Daily and stored-file caps passed to CrashApi in getCustomInfo: 100 files and uploads per
     * day, and 10 * 1024 * 1024 = 10,485,760 bytes uploaded per day.
     */
    private static final int MAX_CRASH_LOG_COUNT = 100;
    private static final int MAX_CRASH_LOG_UPLOAD_SIZE = 10 * 1024 * 1024;
    // 延迟60秒
    private static final int sUnexpDelayMillSeconds = 60000;

    private static final String PREFIX_STR = "wk_";
    private static final String PREFIX_NUM = "wl_";
    private static final String UPLOAD_URL = "https://up4.ucweb.com/upload";
    private static final String UPLOAD_URL_INTL = "https://up4-intl.ucweb.com/upload";
    private static final String STACK_HASH = "stackHash";
    private static final String LOG_LEVEL = PREFIX_STR + "log_level";
    private static final String TAG = "CrashSdkImpl";
    private static final String CRASH_LOG_ANDROID_PREFIX = "hya";
    /**
     * Set from init's appID before getCustomInfo runs; getCrashLogAndroidAppId only derives a
     * value when this is still empty.
     */
    private String mAppId;

    private static final String SP_KEY_CRASH_LAST_UPDATE_TIME = "sp_key_crash_last_update_time";

    //header 常量值
    private static final String USER_ID = PREFIX_STR + "user_id";
    private static final String GAME_ID = PREFIX_STR + "game_id";
    private static final String GAME_NAME = PREFIX_STR + "game_name";
    private static final String VERSION_CODE = PREFIX_NUM + "version_code";
    private static final String CHANNEL_ID = PREFIX_STR + "channel_id";
    private static final String BRAND = "brand";
    private static final String PKG_NAME = PREFIX_STR + "pkg_name";
    private static final String RESX = PREFIX_NUM + "dsw";
    private static final String RESY = PREFIX_NUM + "dsh";
    private static final String FR = PREFIX_STR + "fr";
    private static final String OS = PREFIX_STR + "os";
    private static final String UTDID = PREFIX_STR + "utdid";

    //附加内容 callback 常量
    private static final String CTIME = PREFIX_STR + "ctime";
    private static final String SDCARD = PREFIX_STR + "sdcard";
    private static final String FREE_SDCARD = PREFIX_STR + "free_sdcard";
    private static final String RAM = PREFIX_STR + "ram";
    private static final String FREE_MEM = PREFIX_STR + "free_mem";
    private static final String ORIENT = PREFIX_STR + "orient";
    private static final String NET = PREFIX_STR + "net";
    private static final String NET_TYPE = PREFIX_STR + "net_type";
    private static final String ACCOUNT_ID = PREFIX_STR + "accountId";

    private static final String TYPE_CUSTOM_JAVA = "custom_java";
    private static final String CRASH_ORIGIN_KEY = "crashOrigin";
    private static final String CRASH_ORIGIN_GAME_SDK = "cn.uc.gamesdk";
    private static final String CRASH_ORIGIN_EJOY = "com.torbenix";

    private Context mAppContext;
    private String mUserId;
    private String mGameId;
    private String mGameVersionName;
    private String mGameVersionCode;
    private String mChannelId;
    private String mChannelVer;
    private String mBuildTime;
    /**
     * The default uncaught handler read right after CrashApi.createInstance; ensureCrashHandler
     * puts it back whenever another handler has replaced it.
     */
    private Thread.UncaughtExceptionHandler mExcetionHandler;
    /**
     * Filled by ensureCrashHandler with the process-wide default handler that had displaced
     * mExcetionHandler; onLogGenerated forwards Java crashes to it.
     */
    private Thread.UncaughtExceptionHandler mDefaultUncaughtHandler;
    /**
     * Filled by ensureCrashHandler with a thread's own handler that had displaced
     * mExcetionHandler; only the most recently displaced one is kept.
     */
    private Thread.UncaughtExceptionHandler mUncaughtHandler;
    private CrashApi mCrashApi;

    /**
     * Extra titled blocks appended to every six-argument custom log; ConcurrentHashMap rejects
     * null keys and values, and its iteration order sets the order of the blocks.
     */
    private Map<String, String> mBlockDataMap = new ConcurrentHashMap<>();

    private CrashSdkImpl() {

    }

    /**
     * Holder-class idiom: INSTANCE is built on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    public static final CrashSdkImpl getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private static class SingletonHolder {
        private static final CrashSdkImpl INSTANCE = new CrashSdkImpl();
    }

    /**
     * Becomes true only at the end of a fully successful init, so a failed init may be retried;
     * exit does not reset it.
     */
    private boolean hasInited = false;

    /**
     * Builds the CrashApi configuration: both default Java and native handlers are still called,
     * logs are zipped, and an unexpected exit is judged after 60000 ms. Up to 1000 custom logs may
     * be uploaded per day.
     */
    private CustomInfo getCustomInfo(boolean needBackUp, boolean isIntl) {
        CustomInfo customInfo = new CustomInfo();
        customInfo.mCallJavaDefaultHandler = true;
        customInfo.mCallNativeDefaultHandler = true;
        customInfo.mIsInternational = isIntl;
        customInfo.mAppId = getCrashLogAndroidAppId();
        customInfo.mZipLog = true;
        customInfo.mUnexpDelayMillSeconds = sUnexpDelayMillSeconds;
        customInfo.mMaxBuiltinLogFilesCount = MAX_CRASH_LOG_COUNT;
        customInfo.mMaxUploadBuiltinLogCountPerDay = MAX_CRASH_LOG_COUNT;
        customInfo.mMaxUploadBytesPerDay = MAX_CRASH_LOG_UPLOAD_SIZE;
        customInfo.mEnableStatReport = true;
        customInfo.mMaxUploadCustomLogCountPerDay = 1000;
        customInfo.mDebug = true;
        customInfo.mPrintStackInfos = true;
        // Log backup is switched on only when init was called with needBackUp.
        if (needBackUp) {
            customInfo.mLogsBackupPathName = "";
            customInfo.mBackupLogs = true;
        }
        return customInfo;
    }

    /**
     * Callback object passed to CrashApi.createInstance; its methods run when the library reports
     * logs, stats or needs extra text for a log.
     */
    private ICrashClient client = new ICrashClient() {
        @Override
        public void onLogGenerated(File logFile, String crashType) {
            LogUtil.i(TAG, "产生崩溃文件 : " + logFile.getName());
            CrashAcLog.statCrashFileLog(crashType, logFile.getName());
            // Only Java crashes are sorted and forwarded; native and other crash types are only
            // logged and counted by statCrashFileLog above.
            if ("java".equals(crashType)) {
                if (mCrashApi == null) {
                    return;
                }
                Throwable t = mCrashApi.getUncaughtException();
                if (t == null) {
                    return;
                }
                // Frames are scanned from the top and the first frame matching any rule decides.
                // For example, a frame containing com.torbenix marks an SDK crash even when a
                // game-package frame lies deeper. If no frame matches, the crash counts as "game".
                boolean isGosdkCrash = false;
                boolean isGameSdkCrash = false;
                try {
                    StackTraceElement[] stackTraceElements = t.getStackTrace();
                    String gamePackageName = DeviceUtil.getPackageName(mAppContext);
                    // 以第一个命中的栈帧判断崩溃来源
                    for (int i = 0; i < stackTraceElements.length; i++) {
                        LogUtil.i(TAG, stackTraceElements[i].toString());
                        String stackInfo = stackTraceElements[i].toString();
                        if (stackInfo.contains(CRASH_ORIGIN_EJOY)) {
                            isGosdkCrash = true;
                            break;
                        }
                        if (stackInfo.contains(CRASH_ORIGIN_GAME_SDK)) {
                            isGameSdkCrash = true;
                            break;
                        }
                        if (stackInfo.contains(gamePackageName)) {
                            break;
                        }
                    }
                    if (isGosdkCrash) {
                        CrashAcLog.statCrashType("ejoysdk", 1);
                        LogUtil.i(TAG, "gosdk崩溃");
                        // Stores the origin so the next start can report it: initStatInfo reads
                        // this key, clears it, and adds an "origin" stat only when it equals
                        // com.torbenix.
                        EjoyPreference.setString(CRASH_ORIGIN_KEY, CRASH_ORIGIN_EJOY);
                    } else if (isGameSdkCrash) {
                        CrashAcLog.statCrashType("gameSdk", 1);
                        LogUtil.i(TAG, "gameSdk崩溃");
                    } else {
                        CrashAcLog.statCrashType("game", 1);
                    }
                } catch (Throwable throwable) {

                } finally {
                    // Runs even if the stack scan throws, so CrashAcLog.exit is always reached for
                    // a Java crash with a known throwable.
                    CrashAcLog.exit();
                }
                // Pauses the crashing thread two seconds before the chained handlers get the
                // throwable; an interrupt just ends the pause early.
                try {
                    Thread.sleep(2000);
                } catch (Throwable ex) {

                }
                // Forwards to the handlers that ensureCrashHandler displaced, thread handler
                // first, then the default one; either may be null if none was saved.
                if (mUncaughtHandler != null) {
                    mUncaughtHandler.uncaughtException(Thread.currentThread(), t);
                }
                if (mDefaultUncaughtHandler != null) {
                    mDefaultUncaughtHandler.uncaughtException(Thread.currentThread(), t);
                }
            }
        }

        @Override
        public File onBeforeUploadLog(File crashLog) {
            LogUtil.i(TAG, "准备上传文件 : " + crashLog.getName());
            return crashLog;
        }

        @Override
        public void onCrashRestarting(boolean systemState) {
            Log.d(TAG, "崩溃sdk正在重启");
        }

        @Override
        public void onAddCrashStats(String packageName, int type, int count) {
            // Zero or negative counts are dropped here, so handleCrashStats only sees positive
            // counts.
            if (count <= 0) {
                return;
            }
            handleCrashStats(packageName, type, count);
        }

        @Override
        public String onGetCallbackInfo(String logType, boolean isCrash) {
            // Each line is "key: value" ending in CR LF, e.g. "wk_orient: L" in landscape; values
            // are read at call time, so a crash log records the device state when it was written.
            StringBuilder sb = new StringBuilder();
            sb.append(USER_ID).append(": ").append(mUserId).append("\r\n");
            // 当前精确网络类型：
            sb.append(NET).append(": ").append(DeviceUtil.getNetworkType(mAppContext).getName()).append("\r\n");
            sb.append(ORIENT).append(": ").append(DeviceUtil.isScreenL(mAppContext) ? "L" : "P").append("\r\n");
            sb.append(NET_TYPE).append(": ").append(DeviceUtil.getNetworkType(mAppContext).getCode()).append("\r\n");
            sb.append(RAM).append(": ").append(DeviceUtil.getTotalMem(mAppContext)).append("\r\n");
            sb.append(FREE_MEM).append(": ").append(DeviceUtil.getFreeMem(mAppContext)).append("\r\n");
            sb.append(SDCARD).append(": ").append(DeviceUtil.getSdTotalSize()).append("\r\n");
            sb.append(FREE_SDCARD).append(": ").append(DeviceUtil.getSdAvailableSize()).append("\r\n");
            sb.append(CTIME).append(": ").append(System.currentTimeMillis()).append("\r\n");
            return sb.toString();
        }

        @Override
        public void onClientProcessLogGenerated(String s, File file, String s1) {
        }
    };

    /**
     * Example: with an empty mAppId and mGameId "123", the id becomes "hya123" and is cached in
     * mAppId for later calls.
     */
    private String getCrashLogAndroidAppId() {
        if (TextUtils.isEmpty(mAppId)) {
            mAppId = CRASH_LOG_ANDROID_PREFIX + mGameId;
        }
        return mAppId;
    }

    /**
     * The version comes from the app's version name; the sub-version is fixed to "release".
     */
    private VersionInfo getVersionInfo(Context context) {
        VersionInfo versionInfo = new VersionInfo();
        versionInfo.mVersion = DeviceUtil.getVersionName(context);
        versionInfo.mSubVersion = "release";
        return versionInfo;
    }

    /**
     * Synchronized so concurrent callers cannot both pass the hasInited check; a second call after
     * success only logs and returns.
     */
    @Override
    public synchronized void init(Context context, String appID, boolean needBackUp, boolean isIntl, String buildTime) {
        if (hasInited) {
            LogUtil.i(TAG, "crash已经初始化了");
            return;
        }
        mAppContext = context.getApplicationContext();
        mBuildTime = buildTime;
        mGameId = DeviceUtil.getGameId(mAppContext);
        // Must be assigned before getCustomInfo is called below, which reads mAppId through
        // getCrashLogAndroidAppId.
        this.mAppId = appID;
        try{
            CrashAcLog.statCrashSDKInit();
        }catch(Exception e){
            e.printStackTrace();
        }
        try {
            // Any exception from here down skips the remaining steps, reports "failed" and leaves
            // hasInited false. A stat failure above does not stop init.
            mCrashApi = CrashApi.createInstance(context, getCustomInfo(needBackUp, isIntl), getVersionInfo(context), client, true, true, true);
            mCrashApi.registerInfoCallback(TYPE_CUSTOM_JAVA, 16);
            // Loads the native library only after CrashApi exists, so crashSoLoaded can be
            // signalled on it.
            loadCrashSdkSo(context);
            initStatInfo();
            initAttribute();
            initHeader();
            ForeBackgroundState.instance().init(mAppContext);
            ForeBackgroundState.instance().registerStateChangedListener(this);
            notifyUpload();
            // Read after createInstance has run, so it holds whatever default handler is installed
            // at that point.
            mExcetionHandler = Thread.getDefaultUncaughtExceptionHandler();
            CrashAcLog.statCrashSDKInitResult("success");
            // Set last, so createCustomLogFile keeps returning false until every step above has
            // succeeded.
            hasInited = true;
            LogUtil.i(TAG, "crash sdk init success!");
        } catch (Exception e) {
            LogUtil.e(TAG, e.getMessage());
            CrashAcLog.statCrashSDKInitResult("failed");
        }
    }

    /**
     * States 1 and 2 mark the app as background; every other value, e.g. 0 or 3, marks it as
     * foreground. The result is passed to CrashApi.setForeground.
     */
    @Override
    public void update(int state) {
        boolean isForeground = false;
        switch (state) {
            case 1:
            case 2: {
                isForeground = false;
                break;
            }
            default: {
                isForeground = true;
                break;
            }
        }
        if (mCrashApi != null) {
            mCrashApi.setForeground(isForeground);
        }
    }

    //初始化属性值
    private void initAttribute() {
        if (mCrashApi == null) {
            return;
        }
        // The previous run's exit type must be read and counted before setNewInstall below changes
        // the library's state for this run.
        int exitType = mCrashApi.getLastExitType();
        handleExitType(exitType);

        //是否为新安装或覆盖安装后的首次启动
        if (isFirstStartNewOrOverrideInstall()) {
            // Called only when the package update time differs from the stored one, so it happens
            // once per install or update.
            mCrashApi.setNewInstall();
            LogUtil.i(TAG, "覆盖安装");
        }
    }

    //初始化header
    private void initHeader() {
        if (mCrashApi == null) {
            return;
        }
        // mChannelId is null until refreshData is called; refreshData calls this again so the
        // channel header is refilled. A failure stops adding the remaining headers.
        try {
            mCrashApi.addHeaderInfo(GAME_ID, String.valueOf(mGameId));
            mCrashApi.addHeaderInfo(GAME_NAME, DeviceUtil.getApplicationName(mAppContext));
            mCrashApi.addHeaderInfo(VERSION_CODE, mGameVersionCode);
            mCrashApi.addHeaderInfo(CHANNEL_ID, mChannelId);

            mCrashApi.addHeaderInfo(PKG_NAME, DeviceUtil.getPackageName(mAppContext));
            mCrashApi.addHeaderInfo(BRAND, Build.BRAND);
            mCrashApi.addHeaderInfo(RESX, String.valueOf(DeviceUtil.getDeviceWidth(mAppContext)));
            mCrashApi.addHeaderInfo(RESY, String.valueOf(DeviceUtil.getDeviceHeight(mAppContext)));
            mCrashApi.addHeaderInfo(OS, "android");
            mCrashApi.addHeaderInfo(FR, "API Level-" + Build.VERSION.SDK + " - " + Build.MANUFACTURER + " " + Build.MODEL + "-" + Build.VERSION.RELEASE);
            mCrashApi.addHeaderInfo(UTDID, EjoySysinfo.getUtdid());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param content           崩溃日志内容
     * @param crashSource       crash来源
     * @param key               缓存信息的 key
     * @param val               缓存信息的值
     * @return 未初始化时返回 false
     */
    public boolean createCustomLogFile(String content, String crashSource, String key, String val) {
        // Before init has succeeded mCrashApi may be null, so nothing is written and false is
        // returned.
        if (!hasInited) {
            return false;
        }
        // 自定义样式日志.
        CustomLogInfo customLogInfo = new CustomLogInfo(new StringBuffer(content), crashSource);
        customLogInfo.mAddHeader = true;
        customLogInfo.mAddLogcat = true;
        customLogInfo.mAddFooter = true;

        // An empty key attaches no cached info. A key with an empty val still creates the cache
        // entry, but the log does not reference it.
        if (!TextUtils.isEmpty(key)) {
            mCrashApi.createCachedInfo(key, 1, 16);
            if (!TextUtils.isEmpty(val)) {
                mCrashApi.addCachedInfo(key, val);
                ArrayList<String> cachedInfos = new ArrayList<String>();
                cachedInfos.add(key);
                customLogInfo.mCachedInfos = cachedInfos;
            }
        }
        // Returns true once the log is requested; the result of generateCustomLog is not checked.
        mCrashApi.generateCustomLog(customLogInfo);

        return true;
    }

    public boolean createCustomLogFile(String content, String crashSource) {
        return createCustomLogFile(content, crashSource, null, null);
    }

    //参考java崩溃类型，构建log内容
    public boolean createCustomLogFile(String backtrace, String message, String logLevel, String stackHash,
                                       String crashSource, String userData) {
        // Returns false without writing a log before init has succeeded, like the other overloads.
        if (!hasInited) {
            return false;
        }
        // These headers are set on CrashApi itself, not on this log, so they stay in effect for
        // later logs until replaced; null or empty inputs become "".
        mCrashApi.addHeaderInfo(STACK_HASH, TextUtils.isEmpty(stackHash) ? "" : stackHash);
        mCrashApi.addHeaderInfo(LOG_LEVEL, TextUtils.isEmpty(logLevel) ? "" : logLevel.toLowerCase());
        StringBuffer buffer = new StringBuffer();

        //堆栈信息
        appendCrashStackTrace(buffer, backtrace);

        //msg
        appendCrashStackBlockData(buffer, "msg", message);

        //extra
        appendCrashStackBlockData(buffer, "extra_info", userData);

        //其他自定义信息
        Set<String> keySet = mBlockDataMap.keySet();
        if (keySet != null && keySet.size() > 0) {
            for (String key : keySet) {
                String value = mBlockDataMap.get(key);
                appendCrashStackBlockData(buffer, key, value);
            }
        }
        //应用进程状态
        appendProcessStatus(buffer);

        // Resulting text, in order: a backtrace block, a "msg" block, an "extra_info" block, one
        // block per addCrashStackBlock entry, then a "status" block.
        return createCustomLogFile(buffer.toString(), crashSource, null, null);
    }

    public void addHeaderInfo(String key, String value) {
        if (mCrashApi == null) {
            return;
        }
        mCrashApi.addHeaderInfo(key, value);
    }

    /**
     * 添加自定义日志信息块
     *
     * @param title 标题
     * @param value 值
     */
    public void addCrashStackBlock(String title, String value) {
        if (TextUtils.isEmpty(title)) {
            return;
        }
        // An empty or null title is ignored; a repeated title replaces the earlier value. A null
        // value makes ConcurrentHashMap throw NullPointerException.
        mBlockDataMap.put(title, value);
    }

    //添加堆栈信息
    public StringBuffer appendCrashStackTrace(StringBuffer b, String backTrace) {
        // A null buffer is replaced by a new one, so callers must use the returned buffer. A null
        // backTrace is appended as the text "null".
        if (b == null) {
            b = new StringBuffer();
        }
        String lineSeparator = System.getProperty("line.separator");
        b.append("Back traces starts.");
        b.append(lineSeparator);
        b.append(backTrace);
        b.append(lineSeparator);
        b.append("Back traces ends.");
        b.append(lineSeparator);
        return b;
    }

    //添加自定义数据块
    public StringBuffer appendCrashStackBlockData(StringBuffer b, String keyName, String value) {
        if (b == null) {
            b = new StringBuffer();
        }
        String lineSeparator = System.getProperty("line.separator");
        b.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---");
        b.append(lineSeparator);
        b.append(keyName);
        b.append(":");
        b.append(lineSeparator);
        // A null or empty value is written as an empty line, so the block keeps its title.
        value = TextUtils.isEmpty(value) ? "" : value;
        b.append(value);
        b.append(lineSeparator);
        return b;
    }

    //添加当前应用进程状态信息
    public StringBuffer appendProcessStatus(StringBuffer b) {
        if (b == null) {
            b = new StringBuffer();
        }
        String lineSeparator = System.getProperty("line.separator");
        b.append("--- --- --- --- --- --- --- --- --- --- --- --- --- --- --- ---");
        b.append(lineSeparator);
        b.append("status");
        b.append(":");
        b.append(lineSeparator);
        // Reads the kernel's status text for the current process, one "Name: value" line per
        // field.
        String path = "/proc/" + "self" + "/status";
        try (RandomAccessFile raf = new RandomAccessFile(path, "r")) {
            String line = "";

            // Stops at end of file (readLine returns null) or at the first empty line. An open or
            // read error is printed, leaving only the block title and the lines read so far.
            while (!TextUtils.isEmpty(line = raf.readLine())) {
                b.append(line);
                b.append(lineSeparator);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return b;
    }

    //初始化stat
    private void initStatInfo() {
        mGameVersionName = DeviceUtil.getVersionName(mAppContext);
        mGameVersionCode = String.valueOf(DeviceUtil.getVersionCode(mAppContext));
        LogUtil.i(TAG, "initStatInfo, app version_name:" + mGameVersionName + ", app version_code:" + mGameVersionCode +
                ", appId:" + getCrashLogAndroidAppId() + ", game_id:" + mGameId);
        if (mCrashApi == null) {
            return;
        }
        mCrashApi.addStatInfo("gn", DeviceUtil.getApplicationName(mAppContext));
        mCrashApi.addStatInfo("gid", String.valueOf(mGameId));
        mCrashApi.addStatInfo("gvn", mGameVersionName);
        mCrashApi.addStatInfo("chnlid", mChannelId);
        mCrashApi.addStatInfo("chnlve", mChannelVer);
        // The origin stored by onLogGenerated is read and cleared in one pass, so only the first
        // call after a crash sees it. A later refreshData call finds "".
        String origin = EjoyPreference.getString(CRASH_ORIGIN_KEY, "");
        EjoyPreference.setString(CRASH_ORIGIN_KEY, "");
        LogUtil.i(TAG, "上次崩溃源头：" + (TextUtils.isEmpty(origin) ? "无" : origin));
        if (CRASH_ORIGIN_EJOY.equals(origin)) {
            mCrashApi.addStatInfo("origin", CRASH_ORIGIN_EJOY);
        }
    }

    /**
     * Sends and resets the library's crash counters, then marks the app as foreground.
     */
    private void reportCrashStats() {
        if (mCrashApi == null) {
            return;
        }
        mCrashApi.reportCrashStats(true);
        mCrashApi.resetCrashStats(true);
        mCrashApi.setForeground(true);
    }

    /**
     * Meant to run after init: it refills channel stats and headers, then reports stats. Before
     * init, mCrashApi is null, so only the fields are stored and the version lookups in
     * initStatInfo run.
     */
    public void refreshData(String channelId, String channelVer) {
        this.mChannelId = channelId;
        this.mChannelVer = channelVer;
        // Runs initStatInfo again, which re-reads version data; any stored crash origin was
        // already cleared by init's call.
        initStatInfo();
        initHeader();
        reportCrashStats();
    }

    public void updateUserData(String userId) {
        this.mUserId = userId;
    }

    @Override
    public void exit() {
        // Ends the library session if one exists; ForeBackgroundState is destroyed in every case,
        // but hasInited stays true, so init cannot rerun in this process.
        if (mCrashApi != null) {
            mCrashApi.onExit();
            LogUtil.i(TAG, "退出成功");
        }
        ForeBackgroundState.instance().destroy();
    }

    private void notifyUpload() {
        // Uploads pending crash logs on a shared background pool, so init does not wait on the
        // network.
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                if (mCrashApi != null) {
                    mCrashApi.uploadCrashLogs();
                }
            }
        });
    }

    private void handleExitType(int exitType) {
        LogUtil.i(TAG, "exitType:" + exitType);
        // Exit type 1 counts as a normal exit; any other value also adds to CRASH_TOTAL. For
        // example, 3 records CRASH_TOTAL and then BACK_EXP_TOTAL.
        if (exitType != 1) {
            CrashAcLog.statLastExit(CrashAcLog.ExitType.CRASH_TOTAL);
        } else {
            CrashAcLog.statLastExit(CrashAcLog.ExitType.NORMAL);
        }
        // Values 2–6 add one more specific counter; other values, including 1, add none.
        switch (exitType) {
            case 2:
                CrashAcLog.statLastExit(CrashAcLog.ExitType.FORE_EXP_TOTAL);
                break;
            case 3:
                CrashAcLog.statLastExit(CrashAcLog.ExitType.BACK_EXP_TOTAL);
                break;
            case 4:
                CrashAcLog.statLastExit(CrashAcLog.ExitType.UNKNOWN_TOTAL);
                break;
            case 5:
                CrashAcLog.statLastExit(CrashAcLog.ExitType.FORE_UNEXP_TOTAL);
                break;
            case 6:
                CrashAcLog.statLastExit(CrashAcLog.ExitType.BACK_UNEXP_TOTAL);
                break;
        }
    }

    private void handleCrashStats(String targetPackageName, int stats, int count) {
        // Stats for any other package, or with an empty package name, are ignored.
        if (TextUtils.isEmpty(targetPackageName) || !targetPackageName.equals(DeviceUtil.getPackageName(mAppContext))) {
            return;
        }
        // Codes 2, 3, 4, 7, 8, 10 and 11 each feed one named counter; any other code, e.g. 9, gets
        // only the generic statCrashAnalyze call below.
        switch (stats) {
            case 2:
                LogUtil.i(TAG, "前台崩溃总数：" + count);
                CrashAcLog.statCrashFg(count);
                break;
            case 3:
                LogUtil.i(TAG, "java前台崩溃数：" + count);
                CrashAcLog.statCrashExp("crash_fg", "java", count);
                break;
            case 4:
                LogUtil.i(TAG, "java后台崩溃数：" + count);
                CrashAcLog.statCrashExp("crash_bg", "java", count);
                break;
            case 7:
                LogUtil.i(TAG, "jni前台崩溃数：" + count);
                CrashAcLog.statCrashExp("crash_fg", "native", count);
                break;
            case 8:
                LogUtil.i(TAG, "jni后台崩溃数：" + count);
                CrashAcLog.statCrashExp("crash_bg", "native", count);
                break;
            case 11:
                LogUtil.i(TAG, "unexp前台崩溃数：" + count);
                CrashAcLog.statCrashExp("crash_fg", "unexp", count);
                break;
            case 10:
                LogUtil.i(TAG, "anr崩溃数：" + count);
                CrashAcLog.statCrashAnr(count);
                break;
        }
        // Every accepted code, mapped or not, is also passed on raw with its count.
        CrashAcLog.statCrashAnalyze(stats, count);
    }

    private void loadCrashSdkSo(Context context) {
        boolean loadSuccess = false;
        try {
            // Prefers a readable libcrashsdk.so in the lib folder next to the app's files
            // directory; otherwise the system library path is searched for "crashsdk".
            String uc_so = context.getFilesDir().getParent() + File.separator + "lib" + File.separator + "libcrashsdk.so";
            File uckit = new File(uc_so);
            if (uckit.exists() && uckit.canRead()) {
                System.load(uc_so);
            } else {
                System.loadLibrary("crashsdk");
            }
            loadSuccess = true;
        } catch (Throwable t) {
            LogUtil.e(TAG, t.getMessage());
        }
        // crashSoLoaded is signalled only if neither load call threw; a failure is just logged.
        if (loadSuccess && mCrashApi != null) {
            mCrashApi.crashSoLoaded();
        }
    }

    @Override
    public void ensureCrashHandler(Thread td) {
        // Does nothing before init has captured mExcetionHandler.
        if (mExcetionHandler == null) {
            return;
        }

        Thread.UncaughtExceptionHandler curDefaultUncaughtHander = Thread.getDefaultUncaughtExceptionHandler();
        // If another default handler has taken over, it is kept in mDefaultUncaughtHandler for
        // forwarding and mExcetionHandler is reinstated. A null default handler is left as is.
        if ((curDefaultUncaughtHander != null) && (!curDefaultUncaughtHander.equals(mExcetionHandler))) {
            mDefaultUncaughtHandler = curDefaultUncaughtHander;
            Thread.setDefaultUncaughtExceptionHandler(mExcetionHandler);
        }

        // With a null thread only the process-wide default handler is checked.
        if (td == null) {
            return;
        }
        Thread.UncaughtExceptionHandler curUncaughtHandler = td.getUncaughtExceptionHandler();
        // Same swap per thread: a foreign handler on td is saved in mUncaughtHandler, overwriting
        // any earlier one, and replaced by mExcetionHandler.
        if ((curUncaughtHandler != null) && (!curUncaughtHandler.equals(mExcetionHandler))) {
            mUncaughtHandler = curUncaughtHandler;
            td.setUncaughtExceptionHandler(mExcetionHandler);
        }
    }

    private boolean isFirstStartNewOrOverrideInstall() {
        long curUpdateTime = getPackageLastUpdateTime(mAppContext);
        // Compared with the package's current update time; storing the new value means only the
        // first start after a change returns true.
        long lastUpdateTime = EjoyPreference.getLong(SP_KEY_CRASH_LAST_UPDATE_TIME);
        boolean startType = true;
        if (lastUpdateTime != curUpdateTime) {
            EjoyPreference.setLong(SP_KEY_CRASH_LAST_UPDATE_TIME, curUpdateTime);
        } else {
            startType = false;
        }
        return startType;
    }

    private static long getPackageLastUpdateTime(Context context) {
        Context appContext = context.getApplicationContext();
        String pkgName = appContext.getPackageName();
        long lastUpdateTime = 0;
        try {
            // If the lookup throws, the time stays 0, and that 0 is what gets compared and stored.
            lastUpdateTime = appContext.getPackageManager().getPackageInfo(pkgName, 0).lastUpdateTime;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return lastUpdateTime;
    }
}
