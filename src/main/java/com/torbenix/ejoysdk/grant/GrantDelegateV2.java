/*
 * Works in two passes over a single shared states object. The first Collector records GRANTED and
 * NEVER_ASK straight away, but it sends denials that may still be asked about to toAsk instead of
 * recording DENIED. If nothing is left to ask, the answer goes out at once. Otherwise all
 * remaining permissions are requested together, and a second Collector counts down as each result
 * is recorded, answering once the count reaches zero.
 */
package com.torbenix.ejoysdk.grant;

import android.app.Activity;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;
import com.torbenix.ejoysdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * CHECK_PERMISSION_V2: checks each of "permissions", asks together for those the app may still
 * ask for, and answers {"result": {permission: "GRANTED" | "DENIED" | "NEVER_ASK"}}.
 */
public class GrantDelegateV2 {
    private static final String TAG = "GrantDelegateV2";

    public static void checkPermission(final int cbid, JSONObject params) {
        Activity activity = EjoySDK.getInstance().getCtx();
        JSONArray array = params.optJSONArray("permissions");
        // A missing "permissions" array gives zero permissions, which leads to an immediate answer
        // with an empty result.
        String[] permissions = new String[array == null ? 0 : array.length()];
        for (int i = 0; i < permissions.length; i++) {
            permissions[i] = array.optString(i);
        }

        final JSONObject states = new JSONObject();
        final List<String> toAsk = new ArrayList<>();
        GrantManager.checkPermissions(activity, permissions, new Collector(states) {
            @Override
            public void onDeny(String permission) {
                // No state is written here. The request pass records GRANTED, DENIED or NEVER_ASK
                // for this permission later.
                toAsk.add(permission);
            }
        });
        if (toAsk.isEmpty()) {
            respond(cbid, states);
            return;
        }

        // A one-element array lets the anonymous subclass decrement a count it captured. For
        // example, with two permissions to ask, the answer goes out after the second one is
        // recorded.
        final int[] left = {toAsk.size()};
        GrantManager.requestPermissions(activity, toAsk.toArray(new String[0]), new Collector(states) {
            @Override
            void put(String permission, String state) {
                super.put(permission, state);
                if (--left[0] == 0) {
                    respond(cbid, states);
                }
            }
        });
    }

    /** Writes each reported state into the result object. */
    private static class Collector implements GrantCallback {
        private final JSONObject states;

        Collector(JSONObject states) {
            this.states = states;
        }

        /**
         * This is the single write point for every state. A JSONException is logged, not thrown,
         * and the counter in the request pass still counts that call.
         */
        void put(String permission, String state) {
            try {
                states.put(permission, state);
            } catch (JSONException e) {
                LogUtil.e(TAG, e.getMessage());
            }
        }

        @Override
        public void onGranted(String permission) {
            put(permission, "GRANTED");
        }

        @Override
        public void onDeny(String permission) {
            put(permission, "DENIED");
        }

        @Override
        public void onDenyNeverAsk(String permission) {
            put(permission, "NEVER_ASK");
        }
    }

    private static void respond(int cbid, JSONObject states) {
        LuaCall.onAsyncCallResponse(cbid, EjoySDK.json("result", states), null);
    }
}
