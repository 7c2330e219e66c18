package com.torbenix.ejoysdk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.selberix.mobacdab.MainActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.Robolectric;

/**
 * Test helper: starts the app as the engine does and reads what LuaCall.tick() hands back.
 */
public final class Bridge {
    private Bridge() {
    }

    /** Starts MainActivity (which inits the SDK) and empties the queue. */
    public static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        drain();
        return activity;
    }

    /** Runs what is posted to the main looper. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets ms pass, in real time for background threads and on the main looper's clock. */
    public static void pass(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 10) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
    }

    /** Every action waiting in the queue, oldest first. */
    public static List<EjoySDK.LuaCallbackAction> drain() {
        List<EjoySDK.LuaCallbackAction> out = new ArrayList<>();
        for (EjoySDK.LuaCallbackAction a; (a = LuaCall.tick()) != null; ) {
            out.add(a);
        }
        return out;
    }

    /**
     * Lets time pass (see pass) until an action of the type and cbid arrives (background work runs
     * on real threads), and returns its params; fails after timeoutMs.
     */
    public static JSONObject await(String type, int cbid, long timeoutMs) throws Exception {
        return await(type, cbid, null, timeoutMs);
    }

    /** A UNISDK_EVENT (1 login, 2 logout, 3 pay, 4 event, 5 init, 6 exit) of the adapter channel. */
    public static JSONObject awaitEvent(int cbid, String channel, long timeoutMs) throws Exception {
        return await("UNISDK_EVENT", cbid, channel, timeoutMs);
    }

    private static JSONObject await(String type, int cbid, String channel, long timeoutMs) throws Exception {
        long end = System.currentTimeMillis() + timeoutMs;
        List<EjoySDK.LuaCallbackAction> seen = new ArrayList<>();
        while (System.currentTimeMillis() < end) {
            pass(10);
            for (EjoySDK.LuaCallbackAction a : drain()) {
                JSONObject params = a.type.equals(type) && a.cbid == cbid ? new JSONObject(a.params) : null;
                if (params != null && (channel == null || channel.equals(params.optString("channel")))) {
                    return params;
                }
                seen.add(a);
            }
        }
        throw new AssertionError("no " + type + " " + cbid + " within " + timeoutMs + " ms; saw " + seen.size() + " others");
    }
}
