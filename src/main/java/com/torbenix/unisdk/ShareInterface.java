package com.torbenix.unisdk;

import android.app.Activity;

import org.json.JSONObject;

/**
 * Implemented by adapters that can share to or invite from a platform.
 */
public interface ShareInterface {
    interface ShareCallback {
        void onSuccess(JSONObject result);

        void onCancel();

        void onError(int code, String msg);
    }

    void share(Activity activity, String platform, JSONObject params, byte[] data, ShareCallback callback);

    void invite(Activity activity, String platform, JSONObject params, ShareCallback callback);

    boolean isShareSupport(String platform);
}
