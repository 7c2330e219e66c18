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

import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** Test helper for the adapter tests: init through Lua, outside apps, and answering the screens they open. */
final class Adapters {
    private Adapters() {
    }

    /** UNISDK_INIT as Lua sends it; returns what it queued. */
    static List<EjoySDK.LuaCallbackAction> init() {
        LuaCall.invoke("UNISDK_INIT", "{}", null);
        return Bridge.drain();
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
