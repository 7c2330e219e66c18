/*
 * Answers static queries about the device and the app, each from a fresh system lookup with no
 * cached state. Network type comes from EjoySysinfo and the game id from the SDK config file.
 */
package com.torbenix.unisdk.crashsdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Environment;
import android.os.StatFs;

import com.torbenix.ejoysdk.EjoySysinfo;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.SDKProxy;

/**
 * Device and app facts written into crash logs. Each lookup that fails gives an empty or zero
 * value rather than an error.
 */
public class DeviceUtil {
    private static final String TAG = "DeviceUtil";

    public enum NetworkType {
        /**
         * Codes run 0 to 5 from none through 5g, with -1 for anything unrecognised.
         */
        NONE("none", 0), WIFI("wifi", 1), MOBILE_2G("2g", 2), MOBILE_3G("3g", 3), MOBILE_4G("4g", 4),
        MOBILE_5G("5g", 5), UNKNOWN("unknown", -1);

        private final String mName;
        private final int mCode;

        NetworkType(String name, int code) {
            mName = name;
            mCode = code;
        }

        public String getName() {
            return mName;
        }

        public int getCode() {
            return mCode;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * The type of the active connection; mobile ones by their radio technology.
     */
    public static NetworkType getNetworkType(Context context) {
        // Any name not among the enum's names, null included, falls through to UNKNOWN, as does
        // "unknown" itself.
        String name = EjoySysinfo.networkName(context);
        for (NetworkType type : NetworkType.values()) {
            if (type.mName.equals(name)) {
                return type;
            }
        }
        return NetworkType.UNKNOWN;
    }

    public static boolean isScreenL(Context context) {
        // Only landscape gives true; portrait and undefined both give false.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static long getTotalMem(Context context) {
        return memoryInfo(context).totalMem;
    }

    public static long getFreeMem(Context context) {
        return memoryInfo(context).availMem;
    }

    /**
     * Shared by the two memory getters; if the service call throws, the fresh MemoryInfo comes
     * back with its fields still 0.
     */
    private static ActivityManager.MemoryInfo memoryInfo(Context context) {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        try {
            ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        } catch (Exception e) {
            LogUtil.e(TAG, "memoryInfo: " + e);
        }
        return info;
    }

    /**
     * Bytes of the external storage, 0 when it cannot be read.
     */
    public static long getSdTotalSize() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Both factors are long, so 30,000,000 blocks of 4096 bytes gives 122,880,000,000
            // without int overflow.
            return fs.getBlockCountLong() * fs.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static long getSdAvailableSize() {
        try {
            StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
            // Available blocks are those an app may use, which can be fewer than the free blocks.
            return fs.getAvailableBlocksLong() * fs.getBlockSizeLong();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        try {
            // versionName can be null when the manifest sets none; only a failing lookup gives "".
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * The game_id of assets/unisdk/sdkconfig.json, "" when absent.
     */
    public static String getGameId(Context context) {
        // Opens and parses the whole config file on every call; an unreadable file gives {} and so
        // "".
        return SDKProxy.readConfig(context).optString("game_id");
    }

    public static String getApplicationName(Context context) {
        try {
            // loadLabel returns a CharSequence, turned into a String here.
            return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
        } catch (Exception e) {
            return "";
        }
    }

    public static int getDeviceWidth(Context context) {
        // Pixels in the current orientation, so width and height swap when isScreenL changes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getDeviceHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
