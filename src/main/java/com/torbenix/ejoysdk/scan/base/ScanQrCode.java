/*
 * Starts a QR scan for Lua. The shared instance asks for the camera through
 * GrantManager.checkOrRequest. When permission is granted, it starts ScanQrCodeActivity with the
 * cbid as an extra, and that screen then owns the answer. Both kinds of denial give the same
 * PERMISSION_DENIED reply. respond is package-private, so code in this package, such as the scan
 * screen, can answer the same cbid.
 */
package com.torbenix.ejoysdk.scan.base;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.LuaCall;
import com.torbenix.ejoysdk.grant.GrantCallback;
import com.torbenix.ejoysdk.grant.GrantManager;

import org.json.JSONObject;

/**
 * QRCODE_SCAN: asks for the camera and opens the scan screen, which answers
 * {"succ": true, "result": text} or {"succ": false, "code": "CANCEL"}; without the camera the
 * answer is {"succ": false, "code": "PERMISSION_DENIED"}.
 */
public class ScanQrCode {
    private static final String[] CAMERA = {Manifest.permission.CAMERA};
    private static final ScanQrCode sInstance = new ScanQrCode();

    public static ScanQrCode getInstance() {
        return sInstance;
    }

    public void scan(final Activity activity, final int cbid, JSONObject params) {
        // If the camera is already granted, onGranted runs synchronously here. Otherwise it runs
        // after the user answers a system request whose result the activity forwards to
        // GrantManager.
        GrantManager.checkOrRequest(activity, CAMERA, new GrantCallback() {
            @Override
            public void onGranted(String permission) {
                // The cbid travels as an intent extra so the scan screen can answer the original
                // call.
                activity.startActivity(new Intent(activity, ScanQrCodeActivity.class)
                        .putExtra(ScanQrCodeActivity.EXTRA_CBID, cbid));
            }

            @Override
            public void onDeny(String permission) {
                respond(cbid, false, "code", "PERMISSION_DENIED");
            }

            @Override
            public void onDenyNeverAsk(String permission) {
                respond(cbid, false, "code", "PERMISSION_DENIED");
            }
        });
    }

    static void respond(int cbid, boolean succ, String key, String value) {
        LuaCall.onAsyncCallResponse(cbid, EjoySDK.json("succ", succ, key, value), null);
    }
}
