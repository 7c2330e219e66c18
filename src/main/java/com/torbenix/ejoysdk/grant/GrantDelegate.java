/*
 * Checks one permission for Lua and answers exactly once. GrantManager.checkOrRequest reports at
 * once if the permission is granted or refused for good. If the app may still ask, it starts a
 * system request, and the answer comes after the user responds. Both kinds of denial become
 * granted false, so Lua cannot tell them apart.
 */
package com.torbenix.ejoysdk.grant;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;

import org.json.JSONObject;

/**
 * CHECK_PERMISSION: checks one permission, asks for it while the app may still ask, and answers
 * {"permission", "granted"}.
 */
public class GrantDelegate {
    public static void checkPermission(final int cbid, JSONObject params) {
        String permission = params.optString("permission");
        // A missing "permission" parameter becomes an empty string and is checked like any other
        // name.
        GrantManager.checkOrRequest(EjoySDK.getInstance().getCtx(), new String[]{permission}, new GrantCallback() {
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
        });
    }

    private static void respond(int cbid, String permission, boolean granted) {
        LuaCall.onAsyncCallResponse(cbid, EjoySDK.json("permission", permission, "granted", granted), null);
    }
}
