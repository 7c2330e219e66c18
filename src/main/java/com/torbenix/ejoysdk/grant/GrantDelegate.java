package com.torbenix.ejoysdk.grant;

import android.app.Activity;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;
import com.torbenix.ejoysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * CHECK_PERMISSION: checks one permission, asks for it while the app may still ask, and answers
 * {"permission", "granted"}.
 */
public class GrantDelegate {
    private static final String TAG = "GrantDelegate";

    public static void checkPermission(final int cbid, JSONObject params) {
        final Activity activity = EjoySDK.getInstance().getCtx();
        final String permission = params.optString("permission");
        final GrantCallback answer = new GrantCallback() {
            @Override
            public void onGranted(String permission) {
                respond(cbid, permission, true);
            }

            @Override
            public void onDeny(String permission) {
                respond(cbid, permission, false);
            }

            @Override
            public void onDenyNeverAsk(String permission) {
                respond(cbid, permission, false);
            }
        };
        GrantManager.checkPermissions(activity, new String[]{permission}, new GrantCallback() {
            @Override
            public void onGranted(String permission) {
                answer.onGranted(permission);
            }

            @Override
            public void onDeny(String permission) {
                GrantManager.requestPermissions(activity, new String[]{permission}, answer);
            }

            @Override
            public void onDenyNeverAsk(String permission) {
                answer.onDenyNeverAsk(permission);
            }
        });
    }

    private static void respond(int cbid, String permission, boolean granted) {
        JSONObject result = new JSONObject();
        try {
            result.put("permission", permission);
            result.put("granted", granted);
        } catch (JSONException e) {
            LogUtil.e(TAG, e.getMessage());
        }
        LuaCall.onAsyncCallResponse(cbid, result, null);
    }
}
