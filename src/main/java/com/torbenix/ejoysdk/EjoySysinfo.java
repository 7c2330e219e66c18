/*
 * Collects device, app, battery, network, screen, memory and identifier facts. Most calls read
 * live state through the activity that EjoySDK holds and return it at once, passing key/value
 * pairs to EjoySDK.json. Two identifiers arrive later and are cached in volatile statics. The OAID
 * is filled in by the MSA SDK's listener, and the advertising id by a worker thread that also
 * answers Lua through LuaCall.onAsyncCallResponse. Both getters return whatever was stored last.
 * The "utdid" and "uuid" values are random ids kept in EjoyPreference, so they stay the same
 * across calls for as long as the preference keeps them.
 */
package com.torbenix.ejoysdk;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;

/**
 * Device, app and network facts for Lua. Sync calls return a JSONObject; the advertising id is
 * fetched off the UI thread and answered through onAsyncCallResponse.
 */
public class EjoySysinfo {
    private static final String TAG = "EjoySysinfo";
    /** Network names; the network "type" is the index of its name here. */
    private static final String[] NETWORK_NAMES = {"none", "wifi", "2g", "3g", "4g", "5g", "unknown"};
    /**
     * Written on the worker thread started by getGoogleAdvertisingIdAysnc and read by
     * getGoogleAdvertisingId on any thread. Being volatile makes the write visible to readers
     * without a lock.
     */
    private static volatile String sGoogleAdvertisingId;
    /**
     * Set on whichever thread the MSA SDK calls OnSupport. It stays null until that answer, and
     * for good on devices that report no support, so every getOAID call while it is null starts
     * InitSdk again.
     */
    private static volatile String sOAID;

    /**
     * Every method that uses this needs EjoySDK to hold an activity. It has to be an Activity, not
     * just a Context, because getScreen and getCutoutInfo reach its window.
     */
    private static Activity ctx() {
        return EjoySDK.getInstance().getCtx();
    }

    /**
     * deviceId and getDeviceWithAndroidId both return this same value, under the keys "device_id"
     * and "android_id".
     */
    private static String androidId() {
        return Settings.Secure.getString(ctx().getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static JSONObject deviceId() {
        return EjoySDK.json("device_id", androidId());
    }

    public static JSONObject getDeviceWithAndroidId(JSONObject params, byte[] chunk) {
        return EjoySDK.json("android_id", androidId());
    }

    /**
     * level is in percent (-1 when unknown); charging is true while plugged and charging or full.
     */
    public static JSONObject getBattery() {
        // Registering a null receiver for ACTION_BATTERY_CHANGED returns the last sticky battery
        // broadcast without registering anything. It can be null, in which case level stays -1 and
        // charging stays false.
        Intent battery = ctx().registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = -1;
        boolean charging = false;
        if (battery != null) {
            int raw = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // The guard avoids dividing by a missing or zero scale. Integer division truncates:
            // raw 45 with scale 50 gives 45*100/50 = 90, and raw 1 with scale 3 gives 33.
            if (raw >= 0 && scale > 0) {
                level = raw * 100 / scale;
            }
            int status = battery.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            // BATTERY_STATUS_FULL counts as charging, so a device that is plugged in at full
            // charge reports true.
            charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
        }
        return EjoySDK.json("level", level, "charging", charging);
    }

    public static JSONObject getNetworkType() {
        // networkName only returns names that are in NETWORK_NAMES, so indexOf is never -1. The
        // codes are none 0, wifi 1, 2g 2, 3g 3, 4g 4, 5g 5 and unknown 6.
        return EjoySDK.json("type", Arrays.asList(NETWORK_NAMES).indexOf(networkName(ctx())));
    }

    public static JSONObject getNetworkTypeName() {
        return EjoySDK.json("name", networkName(ctx()));
    }

    /** none, wifi, 2g, 3g, 4g, 5g or unknown: the active connection, mobile ones by radio. */
    public static String networkName(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null result means there is no default network. A network that exists but is not
        // connected also counts as "none".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        // Any connected type other than Wi-Fi or mobile, such as ethernet or Bluetooth, is
        // reported as "unknown".
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "unknown";
        }
        // The subtype is the radio technology of the mobile connection. IWLAN is grouped with LTE
        // as "4g", and any subtype not listed, including an unknown one, gives "unknown".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "unknown";
        }
    }

    public static JSONObject getScreen(JSONObject params, byte[] chunk) {
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics measures the whole display, including the areas the system bars cover.
        // Width and height follow the current orientation.
        ctx().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        return EjoySDK.json("width", dm.widthPixels, "height", dm.heightPixels, "density", dm.density, "dpi", dm.densityDpi);
    }

    /**
     * Unlike its neighbours, this takes a Context from the caller instead of ctx(). totalMem and
     * availMem are byte counts, and low_memory is the system's own low-memory flag.
     */
    public static JSONObject getMemory(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return EjoySDK.json("total", mi.totalMem, "avail", mi.availMem, "low_memory", mi.lowMemory);
    }

    /**
     * The OpenGL ES version the device supports, e.g. "3.2".
     */
    public static JSONObject getOpenGLInfo(JSONObject params, byte[] chunk) {
        ActivityManager am = (ActivityManager) ctx().getSystemService(Context.ACTIVITY_SERVICE);
        return EjoySDK.json("version", am.getDeviceConfigurationInfo().getGlEsVersion());
    }

    /**
     * Flags 0 ask for no extra package data. Each call queries PackageManager again, which is why
     * getDeviceStaticInfo fetches the info once and reads both version fields from it.
     */
    private static PackageInfo packageInfo() {
        try {
            return ctx().getPackageManager().getPackageInfo(ctx().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package is always installed.
            throw new IllegalStateException(e);
        }
    }

    private static String appName() {
        return ctx().getPackageManager().getApplicationLabel(ctx().getApplicationInfo()).toString();
    }

    public static JSONObject getAppName() {
        return EjoySDK.json("value", appName());
    }

    public static JSONObject getAppVersionCode() {
        return EjoySDK.json("value", packageInfo().versionCode);
    }

    public static JSONObject getAppVersionName() {
        return EjoySDK.json("value", packageInfo().versionName);
    }

    public static JSONObject getOSVersion() {
        return EjoySDK.json("value", Build.VERSION.RELEASE);
    }

    public static JSONObject getModel() {
        return EjoySDK.json("value", Build.MODEL);
    }

    public static JSONObject getPackageName() {
        return EjoySDK.json("value", ctx().getPackageName());
    }

    public static JSONObject getBrand() {
        return EjoySDK.json("value", Build.BRAND);
    }

    /**
     * Combines the single-value getters into one object and fetches the package info only once.
     */
    public static JSONObject getDeviceStaticInfo() {
        PackageInfo pi = packageInfo();
        return EjoySDK.json("app_name", appName(), "app_version_code", pi.versionCode, "app_version_name", pi.versionName,
                "os_version", Build.VERSION.RELEASE, "model", Build.MODEL, "package_name", ctx().getPackageName(),
                "brand", Build.BRAND);
    }

    public static JSONObject getWifiInfo() {
        WifiManager wm = (WifiManager) ctx().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wm.getConnectionInfo();
        // When there is no connection info, the answer is an empty object rather than one holding
        // null values.
        if (info == null) {
            return new JSONObject();
        }
        // The SSID comes as WifiInfo reports it, which wraps a UTF-8 name in double quotes. rssi
        // is the signal strength in dBm.
        return EjoySDK.json("ssid", info.getSSID(), "bssid", info.getBSSID(), "rssi", info.getRssi());
    }

    /**
     * This id and the one from getUuid are separate: they sit under different preference keys and
     * are created independently.
     */
    public static String getUtdid() {
        return keptId("utdid");
    }

    public static String getUuid() {
        return keptId("uuid");
    }

    /**
     * A random id made on first use and kept in EjoyPreference under key.
     */
    private static synchronized String keptId(String key) {
        String id = EjoyPreference.getString(key, "");
        if (id.isEmpty()) {
            id = UUID.randomUUID().toString();
            EjoyPreference.setString(key, id);
        }
        return id;
    }

    /**
     * The display cutout's safe insets, or null when the screen has none (or before Android 9).
     */
    public static JSONObject getCutoutInfo() {
        // DisplayCutout and getDisplayCutout exist only from API 28 (P), so older releases get
        // null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return null;
        }
        // getRootWindowInsets returns null until the decor view is attached to a window, so a call
        // made too early also gets null.
        WindowInsets insets = ctx().getWindow().getDecorView().getRootWindowInsets();
        DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
        if (cutout == null) {
            return null;
        }
        // The safe insets are in pixels: the distance from each screen edge that the cutout
        // covers.
        return EjoySDK.json("left", cutout.getSafeInsetLeft(), "top", cutout.getSafeInsetTop(),
                "right", cutout.getSafeInsetRight(), "bottom", cutout.getSafeInsetBottom());
    }

    /**
     * The OAID from the device maker's identifier service (the MSA OAID SDK), or null where the
     * device has none. The SDK answers through its listener; until it has, the answer is null.
     */
    public static String getOAID() {
        if (sOAID == null) {
            MdidSdkHelper.InitSdk(ctx().getApplicationContext(), false, new IIdentifierListener() {
                @Override
                public void OnSupport(boolean isSupport, IdSupplier supplier) {
                    // A device that reports no support leaves sOAID null, so later calls keep
                    // asking the SDK.
                    if (isSupport && supplier != null) {
                        sOAID = supplier.getOAID();
                    }
                }
            });
        }
        return sOAID;
    }

    /**
     * The advertising id fetched last, or null before any fetch succeeded.
     */
    public static String getGoogleAdvertisingId() {
        return sGoogleAdvertisingId;
    }

    /**
     * Fetches the advertising id on a thread of its own and answers {"value": id} ({} on failure).
     */
    public static void getGoogleAdvertisingIdAysnc(final int cbid) {
        // The application context is taken on the calling thread, so the worker thread never
        // touches the activity.
        final Context app = ctx().getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                String id = null;
                try {
                    // getAdvertisingIdInfo blocks and may not run on the main thread, hence the
                    // separate thread. Any exception, for example when Play services are missing,
                    // is logged and leaves id null and the cached value unchanged.
                    id = AdvertisingIdClient.getAdvertisingIdInfo(app).getId();
                    sGoogleAdvertisingId = id;
                } catch (Exception e) {
                    LogUtil.e(TAG, "advertising id: " + e);
                }
                // This answer is sent from the worker thread, on success and on failure alike.
                LuaCall.onAsyncCallResponse(cbid, EjoySDK.json("value", id), null);
            }
        }).start();
    }

    public static JSONObject hasPkgInstalled(Context ctx, String pkg) {
        boolean installed;
        try {
            // getPackageInfo throws NameNotFoundException for a package it cannot see, which is
            // reported as installed false.
            ctx.getPackageManager().getPackageInfo(pkg, 0);
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            installed = false;
        }
        return EjoySDK.json("installed", installed);
    }

    public static void openUrl(JSONObject params, byte[] chunk) {
        // optString gives an empty string when "url" is absent. If no installed app handles the
        // URI, the failure is only logged and the caller receives nothing.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(params.optString("url")));
        try {
            ctx().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "no app opens " + params.optString("url"));
        }
    }
}
