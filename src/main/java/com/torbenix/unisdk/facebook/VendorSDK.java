/*
 * Connects the Facebook Android SDK to the platform's SDK proxy, covering login, sharing to the
 * timeline or Messenger, game-request invites, and reporting the game request the app was opened
 * from. Calls arrive through the base-class hooks (vendorInit, vendorLogin, vendorLogout,
 * lifecycle methods) and through the JSON entry points. Those entry points parse string parameters
 * into a JSONObject, dispatch on the api name, and answer through the SDKDelegate as async results
 * or events. One CallbackManager, created in vendorInit, is shared by sign-in and by the share and
 * game-request dialogs. vendorInit must therefore run before login, sharing or onActivityResult,
 * and activity results must reach that manager for any of their callbacks to fire. A request ID
 * taken from an incoming intent is held until a successful login, then resolved through the Graph
 * API.
 */
package com.torbenix.unisdk.facebook;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.AuthListener;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.torbenix.unisdk.ShareInterface;
import com.torbenix.unisdk.UserInfo;
import com.torbenix.unisdk.facebook.siginin.AuthInfo;
import com.torbenix.unisdk.facebook.siginin.FacebookAuthSignIn;
import com.torbenix.unisdk.facebook.siginin.IAuthCallback;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as its own IAuthCallback for ordinary login, while invite supplies a separate anonymous
 * callback so that sign-in continues into the invite instead of reporting a login.
 */
public class VendorSDK extends SDKProxyBase implements IAuthCallback, ShareInterface {
    public static final String ASYNC_INVITE_TO_PLATFORM = "ASYNC_INVITE_TO_PLATFORM";
    public static final String ASYNC_SHARE_TO_PLATFORM = "ASYNC_SHARE_TO_PLATFORM";
    /**
     * Sent as the result code for every successful async call.
     */
    private static final int EJODY_CODE_SUCCESS = 0;
    public static final String EVT_FACEBOOK_GAMEREQUEST_PULLUP = "EVT_FACEBOOK_GAMEREQUEST_PULLUP";
    /**
     * Result code for an invite failure, including an auth failure before the invite and a game
     * request dialog that cannot show the content.
     */
    private static final int FACEBOOK_INVITE_ERROR = -111;
    /**
     * Checked by isPackageInstalled to decide whether Messenger sharing is reported as supported.
     */
    private static final String FACEBOOK_MESSENGER_PKG_NAME = "com.facebook.orca";
    /**
     * Result code for errors reported by the share dialogs.
     */
    private static final int FACEBOOK_SHARE_ERROR = -101;
    public static final String PLATFORM_INVITE_GAME_REQUEST = "facebook_invite_gamerequest";
    public static final String PLATFORM_SHARE_MESSENGER = "facebook_share_messenger";
    public static final String PLATFORM_SHARE_TIMELINE = "facebook_share_timeline";
    public static final String SYNC_IS_PLATFORM_SUPPORT = "SYNC_IS_PLATFORM_SUPPORT";
    private static final String TAG = "facebook#";
    /**
     * Created lazily by the first checkAuth and reused afterwards, so mEnableGameRequest and the
     * field list are fixed at that moment; a later CAST_INIT_WITH_CONFIG does not reach an
     * existing helper.
     */
    private FacebookAuthSignIn mAuthSignIn;
    private boolean mEnableGameRequest = false;
    private SDKDelegate mDelegate;
    private CallbackManager mCallbackManager;
    /**
     * Holds the first ID from a request_ids query parameter; it is cleared only after a Graph
     * lookup returns without error.
     */
    private String mLastPullUpRequestId;
    /**
     * vendorInit and initWithConfig only append to this list, so a permission given in both places
     * appears twice.
     */
    private List<String> requestPermissions = new ArrayList<>();

    @Override
    protected void vendorInit(Activity activity, JSONObject config, InitListener listen, SDKDelegate delegate) {
        mDelegate = delegate;

        // public_profile always comes first, ahead of any configured permissions.
        requestPermissions.add("public_profile");
        // A JSONException stops the loop at the failing element, and permissions added before it
        // are kept.
        try {
            if (config.has("permissions")) {
                JSONArray array = config.getJSONArray("permissions");
                for (int i = 0; i < array.length(); i++) {
                    requestPermissions.add((String) array.get(i));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        FacebookSdk.sdkInitialize(activity.getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();

        // Success is reported synchronously; nothing here waits for the SDK.
        onVendorInitSuccess();
    }

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        // The launch intent is read here, and intents delivered to an already running activity
        // arrive through onNewIntent, so both paths can capture a request ID.
        handleIntent(activity.getIntent());
    }


    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        Uri intentUri = intent.getData();
        if (intentUri != null) {
            LogUtil.i(TAG, "handleIntent uri is not null:" + intentUri.toString());
            String requestIds = intentUri.getQueryParameter("request_ids");
            if (requestIds == null) {
                return;
            }

            // For request_ids=111,222 the first element, 111, is kept. A value of just "," splits
            // into an empty array, which is why the length check exists. An empty value stores "",
            // which tryGetRequestIdFromInfo then skips.
            String[] split = requestIds.split(",");
            if (split.length > 0) {
                mLastPullUpRequestId = split[0];
            }
        }
    }

    @Override
    protected void vendorLogin(Activity activity, JSONObject extension) {
        // Login asks for no publish flag and uses the permissions collected from the
        // configuration.
        checkAuth(activity, this, false, requestPermissions);
    }

    /**
     * The helper is built once around the shared callback manager with the fields name, gender and
     * picture. Each call passes its own callback, flag and permissions, which lets invite request
     * only public_profile.
     */
    private void checkAuth(Activity activity, IAuthCallback callback, boolean readPublishPermission, List<String> needPermissions) {
        if (mAuthSignIn == null) {
            mAuthSignIn = new FacebookAuthSignIn(activity, mCallbackManager,
                    getSDKName(), "name,gender,picture", mEnableGameRequest);
        }
        mAuthSignIn.performSignIn(activity, callback, readPublishPermission, needPermissions);
    }

    @Override
    protected void vendorLogout(Activity activity, JSONObject extension) {
        LogUtil.i(TAG, "call facebook logout");
        if (mAuthSignIn != null) {
            mAuthSignIn.performSignOut();
        }
        // Logout is reported as successful even when no sign-in helper exists yet.
        onVendorLogoutSuccess(null);
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.i(getSDKName(), "enter performSignIn onComplete, startActivityForResult, resultCode:" + resultCode);
        // Every activity result is forwarded to the shared manager, which routes it to whichever
        // login or dialog callback registered with it.
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAuthSuccess(Activity activity, AuthInfo authInfo) {
        UserInfo userInfo = new UserInfo();
        userInfo.channel = getSDKName();
        userInfo.token = authInfo.accessToken;
        userInfo.userId = authInfo.thirdPartyUid;
        // The product code is always empty for this channel.
        userInfo.channelProductCode = "";
        onVendorLoginSuccess(userInfo, null);

        // Runs after login so that the Graph lookup has a current access token.
        tryGetRequestIdFromInfo();
    }

    @Override
    public void onAuthFailed(String authType, String fail_reason, int errcode) {
        // The reason and code are joined with a dash; for example, reason "denied" with code 3
        // becomes "denied-3".
        onVendorLoginFailure(AuthListener.AUTH_ERROR.AUTH_FAIL,fail_reason +"-"+errcode, null);
    }

    @Override
    public void onAuthCancelled(String authType) {
        onVendorLoginFailure(AuthListener.AUTH_ERROR.AUTH_CANCEL,"facebook cancelled", null);
    }

    private static final String LUA_KEY_SUPPORT = "support";
    private static final String LUA_KEY_PLATFORM = "platform";

    @Override
    public String jsonSyncCall(final String api, String jsonParam, byte[] binaryParam) {
        // toJson never returns null, so bad input gives an empty platform string, which
        // isShareSupport reports as unsupported.
        JSONObject jsonObject = toJson(jsonParam);
        String platform = jsonObject.optString(LUA_KEY_PLATFORM);
        boolean isSupport = false;

        // Only SYNC_IS_PLATFORM_SUPPORT is handled, and any other api returns {"support":false}.
        if (SYNC_IS_PLATFORM_SUPPORT.equals(api)) {
            isSupport = isShareSupport(platform);
        }

        JSONObject respJson = new JSONObject();
        try {
            respJson.put(LUA_KEY_SUPPORT, isSupport);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return respJson.toString();
    }

    @Override
    public void jsonAsyncCall(final String api, final int cbID, String extension, byte[] data) {

        JSONObject jsonObject = toJson(extension);
        String share_platform = jsonObject.optString(LUA_KEY_PLATFORM);

        // Maps share and invite outcomes onto one async result per cbID; a cancel is reported with
        // code 5000002.
        ShareCallback wrapperCb = new ShareCallback() {
            @Override
            public void onSuccess(JSONObject jsonData) {

                onAsyncCallback(cbID, true, jsonData, EJODY_CODE_SUCCESS, null);
            }

            @Override
            public void onCancel() {
                onAsyncCallback(cbID, false, null, 5000002, "user cancelled!");
            }

            @Override
            public void onError(int errorCode, String errorMsg) {
                onAsyncCallback(cbID, false, null, errorCode, errorMsg);
            }
        };

        LogUtil.i(TAG, "jsonAsyncCall received, platform:" + api);
        // Any other api name is ignored, and no result is ever sent for that cbID.
        if (ASYNC_SHARE_TO_PLATFORM.equals(api)) {
            share(getActivity(), share_platform, jsonObject, data, wrapperCb);
        } else if (ASYNC_INVITE_TO_PLATFORM.equals(api)) {
            invite(getActivity(), share_platform, jsonObject, wrapperCb);
        }
    }

    public static final String CAST_INIT_WITH_CONFIG = "CAST_INIT_WITH_CONFIG";
    public static final String LUA_KEY_ENABLE_GAME_REQUEST = "enable_gamerequest";

    @Override
    public void jsonCast(String api, String extension, byte[] data) {
        if (CAST_INIT_WITH_CONFIG.equals(api)) {
            // The flag is set before the permissions are appended, and it takes effect only if the
            // sign-in helper has not been created yet.
            mEnableGameRequest = toJson(extension).optBoolean(LUA_KEY_ENABLE_GAME_REQUEST);
            initWithConfig(extension);
        }
    }

    @Override
    public boolean isShareSupport(String platform) {
        boolean isSupport = true;
        if (PLATFORM_SHARE_TIMELINE.equals(platform)) {
        } else if (PLATFORM_SHARE_MESSENGER.equals(platform)) {
            isSupport = isPackageInstalled(FACEBOOK_MESSENGER_PKG_NAME);
        } else if (PLATFORM_INVITE_GAME_REQUEST.equals(platform)) {
        } else {
            isSupport = false;
        }
        LogUtil.i(TAG, "isShareSupport:" + platform + ", result:" + isSupport);
        return isSupport;
    }

    @Override
    public void share(Activity activity, final String platform, JSONObject extension, byte[] data, final ShareCallback callback) {
        LogUtil.i(TAG, "start share platform:" + platform);
        ShareContent shareContent = FacebookShareContent.parseShareContent(platform, extension, data);
        // A null result from the parser means the share parameters were unusable, and the caller
        // gets code 5000001.
        if (shareContent == null) {
            LogUtil.e(TAG, "share platform:" + platform + ", err sharecontent is invalid, check your share parameter!");
            callback.onError(5000001, "share content invalid!");
            return;
        }
        FacebookCallback<Sharer.Result> fbCallback = new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                LogUtil.i(TAG, "share onSuccess!");
                callback.onSuccess(null);
            }

            @Override
            public void onCancel() {
                LogUtil.e(TAG, "share onCancel!");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e(TAG, "share onError:" + error.getMessage());
                callback.onError(FACEBOOK_SHARE_ERROR, error.getMessage());
            }
        };
        // If the content parses but the platform is neither timeline nor Messenger, no dialog
        // opens and the callback is not called.
        if (PLATFORM_SHARE_TIMELINE.equals(platform)) {
            shareToTimeLine(activity, shareContent, fbCallback);
        } else if (PLATFORM_SHARE_MESSENGER.equals(platform)) {
            shareToMessenger(activity, shareContent, fbCallback);
        }
    }

    @Override
    public void invite(final Activity activity, final String platform, final JSONObject params, final ShareInterface.ShareCallback callback) {
        //not login, need login first
        if (!AccessToken.isCurrentAccessTokenActive()) {
            checkAuth(activity, new IAuthCallback() {
                @Override
                public void onAuthSuccess(Activity activity, AuthInfo response) {
                    LogUtil.i(TAG, "invite onAuthSuccess and doInvite");
                    doInvite(activity, platform, params, callback);
                }

                @Override
                public void onAuthFailed(String authType, String failReason, int errCode) {
                    LogUtil.e(TAG, "auth onError:" + failReason);
                    callback.onError(FACEBOOK_INVITE_ERROR, failReason);
                }

                @Override
                public void onAuthCancelled(String authType) {
                    LogUtil.e(TAG, "auth onCancel!");
                    callback.onCancel();
                }
            }, true, Arrays.asList("public_profile"));
        } else {//if login, do invite directly
            LogUtil.i(TAG, "invite token is active and doInvite");
            doInvite(activity, platform, params, callback);
        }
    }

    private void doInvite(Activity activity, String platform, JSONObject params, final ShareInterface.ShareCallback callback) {
        // The game request content comes from the platform name and params; the share parameter
        // parser is not used here.
        GameRequestContent gameRequestContent = FacebookShareContent.parseGameRequestContent(platform, params);
        FacebookCallback<GameRequestDialog.Result> fbCallback = new FacebookCallback<GameRequestDialog.Result>() {
            @Override
            public void onSuccess(GameRequestDialog.Result result) {

                LogUtil.i(TAG, "invite onSuccess!");
                //return requestId and recipientsId as data.
                JSONObject resultObj = new JSONObject();
                List<String> recipients = result.getRequestRecipients();
                // A null recipient list is treated as empty.
                int reqNum = (recipients != null) ? recipients.size() : 0;

                // With recipients a and b, the data becomes {"request":<id>,"to":["a","b"]}. With
                // no recipients, success is still reported, with an empty object.
                if (reqNum > 0) {
                    JSONArray toArray = new JSONArray();
                    for (int i = 0; i < reqNum; i++) {
                        try {
                            toArray.put(i, recipients.get(i));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    try {
                        resultObj.put(KEY_REQUEST, result.getRequestId());
                        resultObj.put(KEY_RECIPIENTS_TO, toArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                callback.onSuccess(resultObj);
            }

            @Override
            public void onCancel() {
                LogUtil.e(TAG, "invite onCancel!");
                callback.onCancel();
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e(TAG, "invite onError:" + error.getMessage());
                callback.onError(FACEBOOK_INVITE_ERROR, error.getMessage());
            }
        };

        GameRequestDialog gameRequestDialog = new GameRequestDialog(activity);
        if (gameRequestDialog.canShow(gameRequestContent)) {
            // The callback is registered before show so that the result arriving through
            // onActivityResult reaches fbCallback.
            gameRequestDialog.registerCallback(mCallbackManager, fbCallback);
            gameRequestDialog.show(gameRequestContent);
        } else {
            // The error is raised synchronously, so the caller receives FACEBOOK_INVITE_ERROR with
            // this message.
            fbCallback.onError(new FacebookException("facebook game request can not show the content!"));
        }
    }

    private void shareToTimeLine(Activity activity, ShareContent shareContent, FacebookCallback<Sharer.Result> callback) {
        ShareDialog shareDialog = new ShareDialog(activity);

        if (shareDialog.canShow(shareContent)) {
            // Registration must precede show, as with the game request dialog.
            shareDialog.registerCallback(mCallbackManager, callback);
            shareDialog.show(shareContent);
        } else {
            // A dialog that cannot show the content surfaces as FACEBOOK_SHARE_ERROR through the
            // share callback.
            callback.onError(new FacebookException("timeline can not show shareContent!"));
        }
    }

    private void shareToMessenger(Activity activity, ShareContent shareContent, FacebookCallback<Sharer.Result> callback) {
        MessageDialog messageDialog = new MessageDialog(activity);
        if (messageDialog.canShow(shareContent)) {
            messageDialog.registerCallback(mCallbackManager, callback);
            messageDialog.show(shareContent);
        } else {
            // Reported like the timeline case, as FACEBOOK_SHARE_ERROR with this message.
            callback.onError(new FacebookException("messenger can not show shareContent!"));
        }
    }

    private boolean isPackageInstalled(String pkgName) {
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, and that
            // exception is the only signal used; the flag merely selects extra data.
            getAppContext()
                    .getPackageManager()
                    .getPackageInfo(pkgName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        return true;
    }

    private static JSONObject toJson(String jsonStr) {
        JSONObject jsonObject = new JSONObject();
        // Null or empty input gives an empty object, and so does a parse failure, so callers can
        // use opt methods without null checks.
        if (TextUtils.isEmpty(jsonStr)) return jsonObject;
        try {
            jsonObject = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void onAsyncCallback(int cbID, boolean success, JSONObject data, int code, String msg) {
        LogUtil.i(TAG, "onAsyncCallback, result:" + success + ", data:" + data + ", code:" + code + ", msg:" + msg);
        // With org.json, putting a null value removes the key, so a null msg leaves error_msg out.
        JSONObject errorObj = new JSONObject();
        try {
            errorObj.put("error_code", code);
            errorObj.put("error_msg", msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            JSONObject resultObj = new JSONObject();
            resultObj.put("code", code);
            // on failure the body carries the error description instead of the data
            resultObj.put("body", success ? data : errorObj);
            LogUtil.i(TAG, "onAsyncCallback, " + resultObj.toString());
            mDelegate.onAsyncCallResult(getSDKName(), cbID, resultObj.toString(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Looks up the game request the app was opened from and forwards it as an event.
    private void tryGetRequestIdFromInfo() {
        if (!TextUtils.isEmpty(mLastPullUpRequestId)) {
            // The stored ID is requested as a Graph path with the current token. On an error
            // response the ID is kept, so the next successful login tries again.
            GraphRequest.newGraphPathRequest(AccessToken.getCurrentAccessToken(), mLastPullUpRequestId,
                    new GraphRequest.Callback() {
                @Override
                public void onCompleted(GraphResponse response) {
                    LogUtil.i("response: ", "" + response);
                    if (response.getError() == null) {
                        JSONObject responseJson = response.getJSONObject();
                        if (responseJson != null) {
                            LogUtil.i("send game request pullup event: ", responseJson.toString());
                            // The event payload is the raw Graph response JSON.
                            mDelegate.onEvent(getSDKName(), EVT_FACEBOOK_GAMEREQUEST_PULLUP,
                                    responseJson.toString(), null);
                        }
                        // The ID is cleared after any error-free response, even one without a JSON
                        // body, so the event is sent at most once per ID.
                        mLastPullUpRequestId = null;
                    }
                }
            }).executeAsync();
        }
    }

    private void initWithConfig(String config) {
        LogUtil.i("initWithConfig: " + config);
        try {
            // The raw string is parsed directly, so null or malformed input throws and is caught
            // below with nothing added. public_profile is not added here, because vendorInit
            // already adds it.
            JSONObject configJson = new JSONObject(config);
            if (configJson.has("permissions")) {
                JSONArray array = configJson.getJSONArray("permissions");
                for (int i = 0; i < array.length(); i++) {
                    requestPermissions.add((String) array.get(i));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getSDKName() {
        // This name serves as the UserInfo channel and the sign-in helper's name, and it tags
        // every delegate result and event.
        return "FB";
    }

    @Override
    public String getSDKVersionName() {
        return "4.0.12";
    }

    /**
     * Keys of the invite success data: the request ID and the recipient list.
     */
    private static final String KEY_REQUEST = "request";
    private static final String KEY_RECIPIENTS_TO = "to";
}
