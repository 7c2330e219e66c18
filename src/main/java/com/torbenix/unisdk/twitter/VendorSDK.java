/*
 * Adds Twitter sharing to the shared SDK through a JSON call bridge. jsonAsyncCall parses the
 * request, wraps its call id in a callback and hands the data to share. share opens either the
 * Twitter tweet composer or a system share chooser, depending on the platform key. onAsyncCallback
 * turns each outcome into a JSON result sent through the delegate. jsonSyncCall answers whether a
 * platform key is supported, and vendorInit must run first because it initializes the Twitter
 * library and stores the delegate.
 */
package com.torbenix.unisdk.twitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.torbenix.unisdk.ShareInterface;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;

import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class VendorSDK extends SDKProxyBase implements ShareInterface {

    private static final String vendor_name = "TWITTER";
    private static final String TAG = "twitter#VendorSDK";

    private static final String ASYNC_SHARE_TO_PLATFORM = "ASYNC_SHARE_TO_PLATFORM";
    private static final String SYNC_IS_PLATFORM_SUPPORT = "SYNC_IS_PLATFORM_SUPPORT";
    private static final String CAST_INIT_WITH_CONFIG = "CAST_INIT_WITH_CONFIG";

    /**
     * Set in vendorInit and used by onAsyncCallback for every result.
     */
    private SDKDelegate mDelegate;

    private static final String LUA_KEY_PLATFORM = "platform";
    private static final String LUA_KEY_SUPPORT = "support";

    private static final String LUA_KEY_SHARE_TITLE = "title";
    private static final String LUA_KEY_SHARE_MESSAGE = "message";
    private static final String LUA_KEY_SHARE_IMAGE_URI = "image_uri";
    private static final String LUA_KEY_SHARE_URL = "content_url";

    /**
     * These two keys are the only platforms that isShareSupport and share accept.
     */
    private static final String LUA_KEY_PALTFORM_MORE = "twitter_share_more";
    private static final String LUA_KEY_PALTFORM_TWITTER = "twitter_share_timeline";

    @Override
    protected void vendorInit(Activity activity, JSONObject config, InitListener listener, SDKDelegate delegate) {
        this.mDelegate = delegate;

        Twitter.initialize(activity);
        onVendorInitSuccess();
    }

    @Override
    public void invite(Activity activity, String platform, JSONObject params, ShareInterface.ShareCallback callback) {

    }

    @Override
    public boolean isShareSupport(String platform) {
        if(LUA_KEY_PALTFORM_TWITTER.equals(platform) || LUA_KEY_PALTFORM_MORE.equals(platform)){
            return true;
        }
        return false;
    }


    /**
     * Opens a system chooser for a plain-text send, using the title as both subject and chooser
     * heading, and attaches the message only when it is non-empty. Success is reported as soon as
     * the chooser starts, not when the user finishes, and any exception becomes error code -1 with
     * its message.
     */
    public static void shareText(Context context, String title, String message, ShareInterface.ShareCallback callback) {
        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.setType("text/*");

            if (!TextUtils.isEmpty(message)) {
                intent.putExtra(Intent.EXTRA_TEXT, message);
            }

            intent.putExtra(Intent.EXTRA_SUBJECT, title);
            Intent sendIntent = Intent.createChooser(intent, title);
            // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
            // an Activity.
            if (!(context instanceof Activity)) {
                sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(sendIntent);
            callback.onSuccess(new JSONObject());
        } catch (Exception e) {
            e.printStackTrace();
            callback.onError(-1, e.getMessage());
        }
    }

    @Override
    public void share(Activity activity, String platform, JSONObject params, byte[] extraJson, ShareInterface.ShareCallback callback) {
        // optString returns an empty string for a missing key, so the empty checks below treat
        // absent and empty values alike.
        String title = params.optString(LUA_KEY_SHARE_TITLE);
        String message = params.optString(LUA_KEY_SHARE_MESSAGE);
        if (LUA_KEY_PALTFORM_TWITTER.equals(platform)) {

            try {
                // The tweet always gets the message, while the image and link are added only when
                // given. new URL throws on a malformed link, which reaches the catch as error -1
                // before show runs.
                String shareUrl = params.optString(LUA_KEY_SHARE_URL);
                String imageUri = params.optString(LUA_KEY_SHARE_IMAGE_URI);

                TweetComposer.Builder builder = new TweetComposer.Builder(activity)
                        .text(message);

                if (!TextUtils.isEmpty(imageUri)) {
                    builder.image(Uri.parse(imageUri));
                }

                if (!TextUtils.isEmpty(shareUrl)) {
                    builder.url(new URL(shareUrl));
                }

                builder.show();
                // Reported once the composer is shown, whether or not a tweet is posted.
                callback.onSuccess(new JSONObject());
            } catch (Exception ex) {
                ex.printStackTrace();
                callback.onError(-1, ex.getMessage());
            }

        } else if (LUA_KEY_PALTFORM_MORE.equals(platform)) {
            shareText(activity, title, message, callback);
        } else {
            callback.onError(-1, "not support platform=" + platform);
        }
    }

    @Override
    public String jsonSyncCall(String jsonType, String strJson, byte[] extraData) {
        // For example, type SYNC_IS_PLATFORM_SUPPORT with {"platform":"twitter_share_more"}
        // returns {"support":true}, and any other type returns {}.
        JSONObject data = toJson(strJson);
        JSONObject json = new JSONObject();
        if (SYNC_IS_PLATFORM_SUPPORT.equals(jsonType)) {
            String platform = data.optString(LUA_KEY_PLATFORM);
            boolean support = isShareSupport(platform);
            try {
                json.put(LUA_KEY_SUPPORT, support);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return json.toString();
    }

    @Override
    public void jsonAsyncCall(String jsonType, final int cbID, String strJson, byte[] extraData) {
        // Empty or malformed input gives an empty object, so the platform is "" and share answers
        // with error -1 "not support platform=".
        JSONObject data = toJson(strJson);
        LogUtil.i(TAG, "jsonAsyncCall received, platform:" + jsonType);
        if (ASYNC_SHARE_TO_PLATFORM.equals(jsonType)) {
            String platform = data.optString(LUA_KEY_PLATFORM);
            // Each outcome carries the captured cbID so the caller can match the result to its
            // request, and a cancel uses its own fixed code.
            ShareCallback callback = new ShareCallback() {
                @Override
                public void onSuccess(JSONObject data) {
                    VendorSDK.this.onAsyncCallback(cbID, true, data, 0, "分享成功");
                }

                @Override
                public void onCancel() {
                    VendorSDK.this.onAsyncCallback(cbID, false, null, 5000002, "分享取消");
                }

                @Override
                public void onError(int code, String msg) {
                    VendorSDK.this.onAsyncCallback(cbID, false, null, code, msg);
                }
            };
            // The whole request object is passed as share's params, so title, message, image_uri
            // and content_url are read from the same JSON as platform.
            share(getActivity(), platform, data, extraData, callback);
        }
    }

    @Override
    public void jsonCast(String jsonType, String strJson, byte[] extraData) {
        boolean isInitWithConfig = CAST_INIT_WITH_CONFIG.equals(jsonType);
    }

    /**
     * Never returns null: empty or unparsable text gives an empty object.
     */
    private static JSONObject toJson(String strJson) {
        JSONObject data = new JSONObject();
        if (!TextUtils.isEmpty(strJson)) {
            try {
                data = new JSONObject(strJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return data;
    }


    /**
     * Sends {"code": code, "body": ...}, where body is the success data or an error object. For
     * example, onError(-1, "x") sends {"code":-1,"body":{"error_code":-1,"error_msg":"x"}}, and a
     * success sends code 0.
     */
    private void onAsyncCallback(int cbID, boolean bOK, JSONObject data, int code, String msg) {
        LogUtil.i(TAG, "onAsyncCallback, result:" + bOK + ", data:" + data + ", code:" + code + ", msg:" + msg);
        JSONObject errJson = new JSONObject();
        try {
            errJson.put("error_code", code);
            errJson.put("error_msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("body", bOK ? data : errJson);
            LogUtil.i(TAG, "onAsyncCallback, " + json.toString());
            this.mDelegate.onAsyncCallResult(getSDKName(), cbID, json.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSDKName() {
        return vendor_name;
    }

    @Override
    public String getSDKVersionName() {
        return "3.1.1";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
