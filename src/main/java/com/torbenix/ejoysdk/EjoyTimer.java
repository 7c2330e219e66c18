package com.torbenix.ejoysdk;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * One-shot timers: answers {} to cbid after "ms" milliseconds, on the main thread.
 */
public class EjoyTimer {
    public static void once(final int cbid, JSONObject params, byte[] chunk) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LuaCall.onAsyncCallResponse(cbid, new JSONObject(), null);
            }
        }, params.optLong("ms"));
    }
}
