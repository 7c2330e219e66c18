package com.torbenix.unisdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.torbenix.ejoysdk.Bridge;
import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/** Test helper for the adapter tests: calls through Lua, outside apps, and answering the screens they open. */
final class Adapters {
    private Adapters() {
    }

    /** UNISDK_INIT as Lua sends it; returns what it queued once the main looper is idle. */
    static List<EjoySDK.LuaCallbackAction> init() {
        LuaCall.invoke("UNISDK_INIT", "{}", null);
        Bridge.idle();
        return Bridge.drain();
    }

    static void cast(String channel, String type, String json) throws Exception {
        LuaCall.invoke("UNISDK_CAST", new JSONObject(json).put("channel", channel).put("type", type).toString(), null);
    }

    static void async(String channel, String type, int cbid, String json) throws Exception {
        LuaCall.async_call("UNISDK_ASYNC_CALL", cbid, new JSONObject(json).put("channel", channel).put("type", type).toString(), null);
    }

    /** What reached the queue after idling: the params of each action of the type and cbid. */
    static List<JSONObject> got(String type, int cbid) throws Exception {
        Bridge.idle();
        List<JSONObject> out = new ArrayList<>();
        for (EjoySDK.LuaCallbackAction a : Bridge.drain()) {
            if (a.type.equals(type) && a.cbid == cbid) {
                out.add(new JSONObject(a.params));
            }
        }
        return out;
    }

    /** The messages logged under the tag, oldest first. */
    static List<String> logs(String tag) {
        return logs(tag, "");
    }

    /** The messages logged under the tag that start with the prefix, each without it, oldest first. */
    static List<String> logs(String tag, String prefix) {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.startsWith(prefix)) {
                out.add(item.msg.substring(prefix.length()));
            }
        }
        return out;
    }

    static void install(String pkg, int versionCode) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    static void remove(String pkg) {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage(pkg);
    }

    /** Takes the screen opened for a result (checking its request code) and answers it; returns its intent. */
    static Intent answer(Activity activity, int requestCode, int resultCode, Intent data) {
        ShadowActivity.IntentForResult opened = shadowOf(activity).getNextStartedActivityForResult();
        assertNotNull("no screen opened", opened);
        assertEquals(requestCode, opened.requestCode);
        shadowOf(activity).receiveResult(opened.intent, resultCode, data);
        return opened.intent;
    }
}
