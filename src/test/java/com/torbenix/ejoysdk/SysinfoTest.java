/*
 * Checks each device and app query that Lua can make. Each test fakes device state through
 * Robolectric shadows and then compares the answers from LuaCall.sync_call. The helpers build on
 * each other: raw returns the JSON string, sync parses it, and value reads its "value" field. The
 * keystore, toast, URL and settings calls go through invoke, and the test checks what they store,
 * show or start. The advertising id is fetched through async_call, and the test waits for its
 * queued answer.
 */
package com.torbenix.ejoysdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.selberix.mobacdab.MainActivity;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class SysinfoTest {
    /**
     * This is the activity returned by Bridge.start; the tests use it for system services, the
     * content resolver and the intents it started.
     */
    private MainActivity activity;

    @Before
    public void setUp() {
        activity = Bridge.start();
    }

    private static String raw(String type, String json) {
        return LuaCall.sync_call(type, json, null);
    }

    private static JSONObject sync(String type, String json) throws Exception {
        // A null answer makes the JSONObject constructor throw, so sync fails the test wherever
        // the call returns null.
        return new JSONObject(raw(type, json));
    }

    private static JSONObject sync(String type) throws Exception {
        return sync(type, "{}");
    }

    private static String value(String type) throws Exception {
        return sync(type).getString("value");
    }

    @Test
    public void deviceAndAppFacts() throws Exception {
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The Android id set just above is returned by both the DEVICE_ID query and the ANDROID_ID
        // query.
        assertEquals("a1b2", sync("SYSINFO_DEVICE_ID").getString("device_id"));
        assertEquals("a1b2", sync("SYSINFO_DEVICE_ANDROID_ID").getString("android_id"));
        // The OS, model and brand parts come from Build, so the expected string follows whatever
        // Robolectric reports for them.
        String facts = "mobacdab 1 1.0 " + Build.VERSION.RELEASE + " " + Build.MODEL + " com.selberix.mobacdab " + Build.BRAND;
        assertEquals(facts, value("SYSINFO_APP_NAME") + " " + value("SYSINFO_APP_VERSION_CODE") + " " + value("SYSINFO_APP_VERSION_NAME")
                + " " + value("SYSINFO_OS_VERSION") + " " + value("SYSINFO_MODEL") + " " + value("SYSINFO_PACKAGE_NAME") + " " + value("SYSINFO_BRAND"));
        JSONObject all = sync("SYSINFO_STATIC_LIST");
        // STATIC_LIST returns the same seven facts in one object, with the version code as an int.
        assertEquals(facts, all.getString("app_name") + " " + all.getInt("app_version_code") + " " + all.getString("app_version_name")
                + " " + all.getString("os_version") + " " + all.getString("model") + " " + all.getString("package_name") + " " + all.getString("brand"));
    }

    @Test
    public void hardwareFacts() throws Exception {
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 30)
                .putExtra(BatteryManager.EXTRA_SCALE, 60).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        // Level 30 on a scale of 60 gives 30 * 100 / 60 = 50 percent. The string comparison also
        // fixes the key order.
        assertEquals("{\"level\":50,\"charging\":true}", raw("SYSINFO_BATTERY", "{}"));

        ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        mi.totalMem = 4000;
        mi.availMem = 1000;
        mi.lowMemory = true;
        // The memory values set here are returned unchanged under the keys total, avail and
        // low_memory.
        shadowOf(am).setMemoryInfo(mi);
        assertEquals("{\"total\":4000,\"avail\":1000,\"low_memory\":true}", raw("SYSINFO_MEMORY", "{}"));
        ConfigurationInfo ci = new ConfigurationInfo();
        // The upper 16 bits hold the major version 3 and the lower 16 bits the minor version 2, so
        // the answer is "3.2".
        ci.reqGlEsVersion = 0x30002;
        shadowOf(am).setDeviceConfigurationInfo(ci);
        assertEquals("3.2", sync("SYSINFO_OPENGL").getString("version"));

        RuntimeEnvironment.setQualifiers("w360dp-h640dp-xxhdpi");
        // The xxhdpi density factor is 3, so 360 dp is 1080 px wide and 640 dp is 1920 px high, at
        // 480 dpi.
        assertEquals("{\"width\":1080,\"height\":1920,\"density\":3,\"dpi\":480}", raw("SYSINFO_SCREEN", "{}"));

        WifiInfo wifi = ShadowWifiInfo.newInstance();
        shadowOf(wifi).setSSID("home");
        shadowOf(wifi).setBSSID("02:00:00:00:00:01");
        shadowOf(wifi).setRssi(-60);
        shadowOf((WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(wifi);
        // The SSID keeps the quotes that WifiInfo puts around it, and they are escaped inside the
        // JSON string.
        assertEquals("{\"ssid\":\"\\\"home\\\"\",\"bssid\":\"02:00:00:00:00:01\",\"rssi\":-60}", raw("SYSINFO_WIFI_INFO", "{}"));
    }

    @Test
    public void networkTypeAndName() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        int mobile = ConnectivityManager.TYPE_MOBILE;
        // Each row holds a connection type, a telephony subtype and the expected type code; the
        // code indexes names, so EDGE gives 2 and "2g", NR gives 5 and "5g", and an unknown mobile
        // subtype gives 6 and "unknown".
        int[][] cases = {{mobile, TelephonyManager.NETWORK_TYPE_EDGE, 2}, {mobile, TelephonyManager.NETWORK_TYPE_HSPA, 3},
                {mobile, TelephonyManager.NETWORK_TYPE_LTE, 4}, {mobile, TelephonyManager.NETWORK_TYPE_NR, 5},
                {mobile, TelephonyManager.NETWORK_TYPE_UNKNOWN, 6}, {ConnectivityManager.TYPE_WIFI, 0, 1}};
        String[] names = {"none", "wifi", "2g", "3g", "4g", "5g", "unknown"};
        for (int[] c : cases) {
            shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    c[0], c[1], true, NetworkInfo.State.CONNECTED));
            assertEquals(c[2], sync("SYSINFO_NETWORK_TYPE").getInt("type"));
            assertEquals(names[c[2]], sync("SYSINFO_NETWORK_TYPE_NAME").getString("name"));
        }
        // With no active network the type is 0 and the name is "none".
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(0, sync("SYSINFO_NETWORK_TYPE").getInt("type"));
        assertEquals("none", sync("SYSINFO_NETWORK_TYPE_NAME").getString("name"));
    }

    @Test
    public void idsAreKeptAndApart() throws Exception {
        String utdid = value("GET_UTDID");
        String uuid = value("GET_UUID");
        assertFalse(utdid.isEmpty());
        // UTDID and UUID are non-empty and different, and each one stays the same when asked
        // again.
        assertNotEquals(utdid, uuid);
        assertEquals(utdid, value("GET_UTDID"));
        assertEquals(uuid, value("GET_UUID"));
        assertFalse(value("GET_OAID").isEmpty());
        // No display cutout here.
        assertEquals("{}", raw("GET_CUTOUT_INFO", "{}"));
    }

    @Test
    public void googleAdvertisingIdIsFetchedOffTheUiThread() throws Exception {
        LuaCall.async_call("GET_GOOGLE_ADVERTISING_ID", 7, "{}", null);
        // The async call answers under its cbid 7 within 5000 ms, and the sync form must then give
        // the same id.
        String id = Bridge.await("ASYNC_CALL", 7, 5000).getString("value");
        assertEquals(id, value("GET_GOOGLE_ADVERTISING_ID"));
    }

    @Test
    public void keystoreSetGetDeleteClear() throws Exception {
        LuaCall.invoke("KEYSTORE_SET", "{\"key\":\"a\",\"value\":\"1\"}", null);
        LuaCall.invoke("KEYSTORE_SET", "{\"key\":\"b\",\"value\":\"2\"}", null);
        assertEquals("1", sync("KEYSTORE_GET", "{\"key\":\"a\"}").getString("value"));
        LuaCall.invoke("KEYSTORE_DELETE", "{\"key\":\"a\"}", null);
        // Deleting "a" leaves "b" in place, and a missing key answers "{}" rather than null.
        assertEquals("{}", raw("KEYSTORE_GET", "{\"key\":\"a\"}"));
        assertEquals("2", sync("KEYSTORE_GET", "{\"key\":\"b\"}").getString("value"));
        // Clearing removes every remaining key.
        LuaCall.invoke("KEYSTORE_CLEAR", "{}", null);
        assertEquals("{}", raw("KEYSTORE_GET", "{\"key\":\"b\"}"));
    }

    @Test
    public void metaDataStorageAndPackages() throws Exception {
        Bundle meta = new Bundle();
        meta.putString("channel", "gp");
        meta.putInt("level", 3);
        // The metadata goes onto the package info that Robolectric hands back for this package, so
        // the query reads it from there.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).applicationInfo.metaData = meta;
        assertEquals("gp", sync("GET_MANIFEST_META_DATA", "{\"key\":\"channel\"}").getString("value"));
        // Each value keeps its type: the string as a string, the int as an int.
        assertEquals(3, sync("GET_MANIFEST_META_DATA", "{\"key\":\"level\"}").getInt("value"));
        assertEquals("{}", raw("GET_MANIFEST_META_DATA", "{\"key\":\"absent\"}"));
        assertEquals(activity.getExternalFilesDir(null).getAbsolutePath(), sync("GET_EXT_STG_DIR").getString("path"));
        assertTrue(sync("HAS_PKG_INSTALLED", "{\"pkgName\":\"com.selberix.mobacdab\"}").getBoolean("installed"));
        // The app's own package counts as installed, and an unknown package does not.
        assertFalse(sync("HAS_PKG_INSTALLED", "{\"pkgName\":\"no.such.app\"}").getBoolean("installed"));
    }

    @Test
    public void toastUrlAndSettingsScreens() throws Exception {
        LuaCall.invoke("TOAST_OPEN", "{\"message\":\"hi\",\"duration\":\"long\"}", null);
        // Idling runs the pending main-looper work, so the toast exists before it is inspected;
        // "long" maps to LENGTH_LONG.
        Bridge.idle();
        assertEquals("hi", ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());

        LuaCall.invoke("SYSINFO_OPEN_URL", "{\"url\":\"https://example.com/a\"}", null);
        Bridge.idle();
        // The URL opens through an ACTION_VIEW intent that carries the URL as its data.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/a", view.getDataString());

        LuaCall.invoke("GOTO_APPLICATION_SETTINGS", "{}", null);
        // This intent is already recorded without Bridge.idle, unlike the two calls above.
        Intent settings = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings screen is chosen by a package: URI for this app.
        assertEquals("package:com.selberix.mobacdab", settings.getDataString());
    }
}
