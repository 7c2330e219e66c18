/*
 * Connects the crash-reporting implementation to the SDK proxy framework. vendorInit reads flags
 * from the config, initializes the CrashSdkImpl singleton and installs it as the main thread's
 * crash handler. It then registers this object as the script error listener and reports success.
 * Afterwards, jsonCast routes named commands from the script side to small handlers, and the two
 * onReceiveError callbacks turn script errors into custom log files. Each of these paths parses
 * its input and forwards the fields to the same CrashSdkImpl singleton, which holds all crash
 * state; this class keeps none of its own at run time.
 */
package com.torbenix.unisdk.crashsdk;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.torbenix.ejoysdk.EjoyCrash;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase implements EjoyCrash.OnReceiveErrorListener {


    private static final String tag = "CRASH_SDK";
    private static final String vendor_name = "CRASH_SDK";

    private String mGameId;
    private String mChannelId;
    private boolean mIsInternational;

    private final static String CAST_CRASH_SDK_UPDATE_DATA = "CAST_CRASH_SDK_UPDATE_DATA";
    private final static String CAST_INIT_CRASH_SDK = "CAST_INIT_CRASH_SDK";
    private final static String CAST_CREATE_CUSTOM_LOG = "CAST_CREATE_CUSTOM_LOG";
    private final static String CAST_ADD_HEADER_INFO = "CAST_ADD_HEADER_INFO";

    private final static String CONFIG_KEY_GAME_ID = "game_id";
    private final static String CONFIG_KEY_CHANNEL_ID = "channel_id";
    private final static String CONFIG_KEY_DEBUGGABLE = "debuggable";
    private final static String CONFIG_KEY_IS_INTERNATIONAL = "is_international";
    private final static String CONFIG_KEY_APP_ID = "app_id";
    private final static String CONFIG_KEY_BUILD_TIME = "build_time";

    private final static String CRASH_BLOCK_KEY_PLUGINS = "sdk_plugin";

    private final static String LUA_PARAM_KEY_UID = "uid";
    private final static String LUA_PARAM_KEY_KEY = "key";
    private final static String LUA_PARAM_KEY_VALUE = "value";
    private final static String LUA_PARAM_KEY_STACK_TRACE = "stackTrace";
    private final static String LUA_PARAM_KEY_LOG_TYPE = "logType";
    private final static String LUA_PARAM_KEY_LOG_LEVEL = "logLevel";
    private final static String LUA_PARAM_KEY_ERR_MSG = "errMsg";
    private final static String LUA_PARAM_KEY_STACK_HASH = "stackHash";
    private final static String LUA_PARAM_KEY_EXTRA = "extra";


    @Override
    protected void vendorInit(Activity activity, JSONObject config, InitListener listener, SDKDelegate delegate) {
        // Only the exact string "true" enables a flag; optString also turns a JSON boolean true
        // into "true", while "TRUE", "1" or a missing key all give false.
        boolean isDebug = "true".equals(config.optString(CONFIG_KEY_DEBUGGABLE, "false"));
        String buildTime = config.optString(CONFIG_KEY_BUILD_TIME, "");
        boolean isInternational = "true".equals(config.optString(CONFIG_KEY_IS_INTERNATIONAL, "false"));
        String appId = config.optString(CONFIG_KEY_APP_ID, "");
        // Runs before the listener is registered and success is reported, so error callbacks reach
        // an already initialized CrashSdkImpl.
        doInit(activity, appId, isDebug, isInternational, buildTime);

        EjoyCrash.registerErrorListener(this);
        onVendorInitSuccess();
    }

    private void doInit(Activity activity, String appId, boolean isDebug, boolean isInternational, String buildTime) {
        CrashSdkImpl.getInstance().init(activity, appId, isDebug, isInternational, buildTime);

        ICrashHandler crashHandler = CrashSdkImpl.getInstance();
        // The crash handler is bound to the main looper's thread, the UI thread, whatever thread
        // vendorInit itself runs on.
        crashHandler.ensureCrashHandler(Looper.getMainLooper().getThread());
        // UIHandler gets the same singleton, so both crash paths report through one handler.
        UIHandler.setCrashHandler(crashHandler);
    }

    @Override
    protected void vendorExit(Activity activity) {
        CrashSdkImpl.getInstance().exit();
    }

    @Override
    public String getSDKVersionName() {
        return "3.2.0.1.1";
    }

    @Override
    public String getSDKName(){
        // getCrashCacheType returns its argument unchanged, so the name is always "CRASH_SDK".
        return getCrashCacheType(vendor_name);
    }

    @Override
    public void jsonCast(String cast, String paramString, byte[] tail) {
        // Malformed parameter text becomes an empty object, so every handler below reads empty
        // strings from optString instead of failing.
        JSONObject param = toJSONObj(paramString);
        // Cast names that match no case are ignored; the cast itself must be non-null, because
        // switching on a null String throws NullPointerException.
        switch (cast) {
            case CAST_INIT_CRASH_SDK:
                initWithConfig(param);
                break;
            case CAST_CRASH_SDK_UPDATE_DATA:
                refreshUserData(param);
                break;
            case CAST_CREATE_CUSTOM_LOG:
                createCustomLog(param);
                break;
            case CAST_ADD_HEADER_INFO:
                addHeaderInfo(param);
                break;
        }
    }

    /**
     * On a JSONException the stack trace is printed and an empty object is returned, e.g. "abc"
     * gives {}.
     */
    private JSONObject toJSONObj(String s) {
        JSONObject json = null;

        try {
            json = new JSONObject(s);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (json == null) {
            json = new JSONObject();
        }
        return json;
    }

    private void initWithConfig(JSONObject config) {
        config.optString(CONFIG_KEY_GAME_ID);
        // A missing channel_id gives "", which is forwarded along with an empty second argument.
        String channelId = config.optString(CONFIG_KEY_CHANNEL_ID);
        CrashSdkImpl.getInstance().refreshData(channelId, "");
        // The plugin list is added as an extra crash stack block under the key "sdk_plugin".
        CrashSdkImpl.getInstance().addCrashStackBlock(CRASH_BLOCK_KEY_PLUGINS, getAllPluginsString());
    }

    private void refreshUserData(JSONObject userData) {
        String uid = userData.optString(LUA_PARAM_KEY_UID);
        // A missing uid is forwarded as "".
        CrashSdkImpl.getInstance().updateUserData(uid);
    }

    private void createCustomLog(JSONObject customLogInfo) {
        String stackTrace = customLogInfo.optString(LUA_PARAM_KEY_STACK_TRACE);
        String logType = customLogInfo.optString(LUA_PARAM_KEY_LOG_TYPE);
        String logLevel = customLogInfo.optString(LUA_PARAM_KEY_LOG_LEVEL);
        String errMsg = customLogInfo.optString(LUA_PARAM_KEY_ERR_MSG);
        String stackHash = customLogInfo.optString(LUA_PARAM_KEY_STACK_HASH);
        String extra = customLogInfo.optString(LUA_PARAM_KEY_EXTRA);

        // The argument order differs from the order the keys are read in and must follow
        // createCustomLogFile's signature: stack trace, message, level, hash, type, extra.
        CrashSdkImpl.getInstance().createCustomLogFile(stackTrace, errMsg, logLevel, stackHash, logType, extra);
    }

    private void addHeaderInfo(JSONObject headerInfo) {
        String key = headerInfo.optString(LUA_PARAM_KEY_KEY);
        String value = headerInfo.optString(LUA_PARAM_KEY_VALUE);

        // TextUtils.isEmpty is true for both null and "", so a header is added only when both key
        // and value have text.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            CrashSdkImpl.getInstance().addHeaderInfo(key, value);
        } else {
            LogUtil.e("EjoySDK", "CrashSDK addHeaderInfo, key or value is empty string, ignored!");
        }
    }

    @Override
    public void onReceiveError(String logType, String stackTrace, String extra) {

        LogUtil.e("EjoySDK", "receive script crash，logType:" + logType);

        // Lines are split on the system line separator.
        String lineSep = System.getProperty("line.separator");

        String errMsg = "";
        // These defaults stand when the trace is empty or the log type is neither "lua" nor
        // "csharp".
        String logLevel = "exception";

        if (!TextUtils.isEmpty(stackTrace)) {
            String[] array = stackTrace.split(lineSep);

            if (array != null && array.length > 0) {
                // For "lua" the first line is the message, e.g. "attempt to index nil\n..." gives
                // errMsg "attempt to index nil" with level "exception"; for "csharp" the first
                // line is the level and the second the message, and a one-line trace gives an
                // empty message.
                if ("lua".equals(logType)) {
                    errMsg = array[0];
                } else if ("csharp".equals(logType)) {
                    logLevel = array[0];
                    errMsg = array.length > 1 ? array[1] : "";
                }
            }
        }

        // No hash is available on this path, so null is passed.
        CrashSdkImpl.getInstance().createCustomLogFile(stackTrace, errMsg, logLevel, null, logType, extra);
    }

    @Override
    public void onReceiveError(String logType, String logLevel, String errMsg, String stackTrace, String hash, String extra) {
        LogUtil.e("EjoySDK", "receive script crash，logType:" + logType);
        // All fields arrive already separated, so they are forwarded without parsing.
        CrashSdkImpl.getInstance().createCustomLogFile(stackTrace, errMsg, logLevel, hash, logType, extra);
    }

    private String getAllPluginsString() {
        return "";
    }

    private String getCrashCacheType(String type) {
        return type;
    }
}
