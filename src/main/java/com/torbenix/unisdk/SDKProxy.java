/*
 * Builds one adapter by reflection for each entry of the config's "sdks" object, keys it by the
 * adapter's own getSDKName, and keeps that entry's config beside it. onCreate must run before
 * initUnisdk, which wires one object as every listener and delegate and inits each adapter. A call
 * naming a channel goes only to that adapter; it is dropped with a log when no adapter has that
 * name. onNewIntent, onActivityResult and onStop go to every inited adapter.
 */
package com.torbenix.unisdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.torbenix.ejoysdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads one adapter (com.torbenix.unisdk.&lt;package&gt;.VendorSDK) for each entry of
 * assets/unisdk/sdkconfig.json and routes each call to the adapter named by its channel.
 */
public class SDKProxy {
    private static final String TAG = "SDKProxy";
    private static final String CONFIG_PATH = "unisdk/sdkconfig.json";
    private static final SDKProxy sInstance = new SDKProxy();

    public enum SDKAbility {
        LOGIN, PAY, SHARE
    }

    /**
     * LinkedHashMap keeps config order, so adapters are created, inited and called in that order.
     */
    private final Map<String, SDKProxyInterface> mAdapters = new LinkedHashMap<>();
    /**
     * Each adapter's own config entry, under the same key as in mAdapters; the value is null when
     * the entry is not a JSON object.
     */
    private final Map<String, JSONObject> mConfigs = new LinkedHashMap<>();
    /** The adapters that initUnisdk has inited: only these get the lifecycle calls. */
    private final Map<String, SDKProxyInterface> mInited = new LinkedHashMap<>();

    public static SDKProxy getInstance() {
        return sInstance;
    }

    /**
     * Reads the config, creates the adapters and hands each onCreate.
     */
    public void onCreate(Activity activity) {
        // Loading happens once; later onCreate calls only hand onCreate to the adapters again. If
        // no adapter loaded, the next call reads the config again.
        if (mAdapters.isEmpty()) {
            load(activity);
        }
        for (SDKProxyInterface sdk : mAdapters.values()) {
            sdk.onCreate(activity);
        }
    }

    /**
     * The parsed assets/unisdk/sdkconfig.json, or an empty object when it cannot be read.
     */
    public static JSONObject readConfig(Context context) {
        try (InputStream in = context.getAssets().open(CONFIG_PATH)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            // read returns -1 at the end of the stream, which ends the loop.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            // A missing asset and bad JSON both land in the catch and give {}.
            return new JSONObject(out.toString("UTF-8"));
        } catch (Exception e) {
            LogUtil.e(TAG, "sdkconfig.json not read: " + e);
            return new JSONObject();
        }
    }

    private void load(Activity activity) {
        JSONObject sdks = readConfig(activity).optJSONObject("sdks");
        if (sdks == null) {
            return;
        }
        for (Iterator<String> it = sdks.keys(); it.hasNext(); ) {
            String pkg = it.next();
            try {
                // A key "foo" loads com.torbenix.unisdk.foo.VendorSDK through its no-argument
                // constructor. A missing class, a failing constructor or a class that is not an
                // SDKProxyInterface is logged and skipped.
                SDKProxyInterface sdk = (SDKProxyInterface) Class.forName("com.torbenix.unisdk." + pkg + ".VendorSDK")
                        .getDeclaredConstructor().newInstance();
                // Keyed by the adapter's name, not the config key, so two adapters with the same
                // name leave only the later one.
                mAdapters.put(sdk.getSDKName(), sdk);
                mConfigs.put(sdk.getSDKName(), sdks.optJSONObject(pkg));
            } catch (Exception e) {
                LogUtil.e(TAG, "adapter " + pkg + " not loaded: " + e);
            }
        }
    }

    /**
     * Hands each adapter the listeners and its config.
     */
    public <L extends InitListener & AuthListener & PayListener & ExitListener & SDKDelegate> void initUnisdk(Activity activity, L listener) {
        for (SDKProxyInterface sdk : mAdapters.values()) {
            sdk.setAuthListener(activity, listener);
            sdk.setPayListener(activity, listener);
            sdk.setExitListener(activity, listener);
            JSONObject config = mConfigs.get(sdk.getSDKName());
            sdk.init(activity, config != null ? config : new JSONObject(), listener, listener);
            mInited.put(sdk.getSDKName(), sdk);
        }
    }

    /**
     * Like adapter but logs nothing; gives null for an unknown name.
     */
    public SDKProxyInterface getSDKAdatper(String name) {
        return mAdapters.get(name);
    }

    private SDKProxyInterface adapter(String channel) {
        SDKProxyInterface sdk = mAdapters.get(channel);
        if (sdk == null) {
            LogUtil.e(TAG, "no adapter for channel " + channel);
        }
        return sdk;
    }

    /**
     * The names of the adapters whose config lists the ability.
     */
    public ArrayList<String> getSDKByAbility(SDKAbility ability) {
        ArrayList<String> names = new ArrayList<>();
        for (Map.Entry<String, JSONObject> entry : mConfigs.entrySet()) {
            // Matches the enum's name, so PAY is listed by {"abilities": ["LOGIN", "PAY"]}. The
            // break adds each adapter at most once, and an entry with no abilities array matches
            // nothing.
            JSONArray abilities = entry.getValue() != null ? entry.getValue().optJSONArray("abilities") : null;
            for (int i = 0; abilities != null && i < abilities.length(); i++) {
                if (ability.name().equals(abilities.optString(i))) {
                    names.add(entry.getKey());
                    break;
                }
            }
        }
        return names;
    }

    public void jsonAsyncCall(String channel, String type, int cbid, String json, byte[] chunk) {
        SDKProxyInterface sdk = adapter(channel);
        if (sdk != null) {
            sdk.jsonAsyncCall(type, cbid, json, chunk);
        }
    }

    public String jsonSyncCall(String channel, String type, String json, byte[] chunk) {
        SDKProxyInterface sdk = adapter(channel);
        // null both when no adapter has the channel and when the adapter itself answers null.
        return sdk != null ? sdk.jsonSyncCall(type, json, chunk) : null;
    }

    public void jsonCast(String channel, String type, String json, byte[] chunk) {
        SDKProxyInterface sdk = adapter(channel);
        if (sdk != null) {
            sdk.jsonCast(type, json, chunk);
        }
    }

    public void login(String channel, Activity activity, JSONObject params) {
        SDKProxyInterface sdk = adapter(channel);
        if (sdk != null) {
            sdk.login(activity, params);
        }
    }

    public void logout(String channel, Activity activity, JSONObject params) {
        SDKProxyInterface sdk = adapter(channel);
        if (sdk != null) {
            sdk.logout(activity, params);
        }
    }

    public void pay(String channel, Activity activity, String orderId, JSONObject params) {
        SDKProxyInterface sdk = adapter(channel);
        if (sdk != null) {
            sdk.pay(activity, orderId, params);
        }
    }

    public void exit(String channel, Activity activity) {
        SDKProxyInterface sdk = adapter(channel);
        if (sdk != null) {
            sdk.exit(activity);
        }
    }

    public void setPlayerInfo(String channel, Activity activity, String type, JSONObject params) {
        SDKProxyInterface sdk = adapter(channel);
        if (sdk != null) {
            sdk.setPlayerInfo(activity, type, params);
        }
    }

    public void onNewIntent(Activity activity, Intent intent) {
        // Only adapters inited through initUnisdk get this, whereas onCreate reaches every loaded
        // adapter.
        for (SDKProxyInterface sdk : mInited.values()) {
            sdk.onNewIntent(activity, intent);
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (SDKProxyInterface sdk : mInited.values()) {
            sdk.onActivityResult(activity, requestCode, resultCode, data);
        }
    }

    public void onStop(Activity activity) {
        for (SDKProxyInterface sdk : mInited.values()) {
            sdk.onStop(activity);
        }
    }
}
