package com.torbenix.ejoysdk;

import android.widget.Toast;

import org.json.JSONObject;

/**
 * Shows a Toast of "message"; long when "duration" is "long", else short.
 */
public class EjoyToast {
    public static void open(JSONObject params, byte[] chunk) {
        int duration = "long".equals(params.optString("duration")) ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        Toast.makeText(EjoySDK.getInstance().getCtx(), params.optString("message"), duration).show();
    }
}
