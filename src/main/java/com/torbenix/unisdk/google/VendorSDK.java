/*
 * Adapts Google Sign-In, and optionally Play Games, to the SDKProxyBase login contract. vendorInit
 * reads the config JSON and builds one GoogleApiClient. login and logout connect that client when
 * it is not connected, recording the pending action in connectTodo for onConnected to run. Sign-in
 * starts an activity with LOGIN_REQUEST_CODE, and onActivityResult passes its result to
 * handleSignInResult, which reports success with a UserInfo or a mapped failure through the base
 * class. Before connecting, login checks Play Services, showing the library's error dialog for
 * user-resolvable problems, and in Games mode checks that the Play Games app is installed.
 */
package com.torbenix.unisdk.google;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.torbenix.ejoysdk.EjoySDK;
import com.torbenix.ejoysdk.utils.LogUtil;
import com.torbenix.unisdk.AuthListener;
import com.torbenix.unisdk.InitListener;
import com.torbenix.unisdk.SDKDelegate;
import com.torbenix.unisdk.SDKProxyBase;
import com.torbenix.unisdk.UserInfo;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as both connection callback and failure listener of the client it builds, so
 * every connect() outcome lands in onConnected or onConnectionFailed.
 */
public class VendorSDK extends SDKProxyBase implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {
    /**
     * Request code given to the Play Services error dialog; onActivityResult does not act on it.
     */
    private static final int ERR_DIALOG_REQUEST_CODE = 11124;
    /**
     * Request code of the sign-in activity; onActivityResult matches it to route the returned
     * intent to handleSignInResult.
     */
    private static final int LOGIN_REQUEST_CODE = 11123;
    private static final String tag = "GOOGLE";
    private static final String VENDOR_NAME = "GOOGLE";
    private SDKDelegate delegate;

    private GoogleApiClient mGoogleApiClient;
    /**
     * Last signed-in account: set by handleSignInResult on success and cleared by logoutGoogle.
     */
    private GoogleSignInAccount mAccount;

    /**
     * Client id from the config, requested as the ID-token audience and copied into
     * UserInfo.channelProductCode; null until vendorInit runs.
     */
    private String _clientId = null;

    //login flow
    private final int CONNECT_TO_LOGIN = 1;
    /**
     * Values for connectTodo; onConnected runs whichever one was recorded when connect() was
     * called.
     */
    private final int CONNECT_TO_LOGOUT = 2;

    /**
     * -1 means nothing pending. login and logout set it just before connect(), and onConnected
     * resets it after dispatching; onConnectionFailed only reads it.
     */
    private int connectTodo = -1;

    /**
     * Field defaults match the optBoolean defaults, and vendorInit overwrites all three from the
     * config.
     */
    private boolean useGames = false;
    private boolean requestEmail = false;
    private boolean requestProfile = true;

    @Override
    protected void vendorInit(Activity activity, JSONObject jsonObject, final InitListener listener, SDKDelegate sdkDelegate) {
        // client_id is required: getString throws when it is missing, and the catch turns that, or
        // any failure while building the client, into onVendorInitFailed. The three flags are
        // optional.
        try {
            _clientId = jsonObject.getString("client_id");
            delegate = sdkDelegate;

            useGames = jsonObject.optBoolean("use_games", false);
            requestEmail = jsonObject.optBoolean("request_email", false);
            requestProfile = jsonObject.optBoolean("request_profile", true);

            // The client is only built here, not connected; connecting waits for the first login
            // or logout.
            initGoogleApiClient(activity);

            onVendorInitSuccess();
        } catch (Exception e) {
            e.printStackTrace();
            onVendorInitFailed("Google init fail!!!");
        }
    }

    private void initGoogleApiClient(Activity activity) {
        LogUtil.i(tag, "client id: " + _clientId);

        GoogleSignInOptions.Builder googleSignInOptionBuilder = null;
        // Games mode starts from DEFAULT_GAMES_SIGN_IN, otherwise from DEFAULT_SIGN_IN. Both
        // request an ID token for _clientId, which handleSignInResult later reads with getIdToken.
        if (useGames)
            googleSignInOptionBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN)
                .requestIdToken(_clientId);
        else
            googleSignInOptionBuilder = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(_clientId);

        // Profile is on unless request_profile is false, and email only when request_email is
        // true; the email put into the login extras depends on this.
        if (requestProfile)
            googleSignInOptionBuilder.requestProfile();

        if (requestEmail)
            googleSignInOptionBuilder.requestEmail();

        GoogleSignInOptions gso = googleSignInOptionBuilder.build();

        // Both clients carry the sign-in API with the same options; only Games mode adds Games.API
        // and SCOPE_GAMES.
        if (useGames) {
            // Build GoogleApiClient with sign-in and Games access
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addApi(Games.API)
                .addScope(Games.SCOPE_GAMES)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        } else {
            // Build GoogleApiClient with sign-in access only
            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        // After this disconnect, the next login or logout finds the client disconnected and goes
        // through connect() and onConnected again.
        mGoogleApiClient.disconnect();
    }

    /**
     * Produces exactly one success or failure report per result; a null result is reported as
     * AUTH_FAIL.
     */
    private void handleSignInResult(GoogleSignInResult result) {
        if (result == null) {
            onVendorLoginFailure(AuthListener.AUTH_ERROR.AUTH_FAIL, "GoogleSignInResult is null", null);
            return;
        }
        LogUtil.i(tag, "handleSignInResult:" + result.isSuccess());
        if (result.isSuccess()) {
            // Signed in successfully
            GoogleSignInAccount acct = result.getSignInAccount();
            mAccount = acct;
            LogUtil.i(tag, "account name: " + acct.getDisplayName());

            // The ID token and Google account id are the credentials reported upward; channel is
            // always GOOGLE.
            UserInfo userInfo = new UserInfo();
            userInfo.channel = VENDOR_NAME;
            userInfo.token = acct.getIdToken();
            userInfo.userId = acct.getId();
            userInfo.channelProductCode = _clientId;
            // put with fixed string keys and string values does not throw here, so the catch only
            // logs. Because the success report is inside the try, it is skipped if put ever did
            // throw.
            try {
                JSONObject ext = new JSONObject();
                ext.put("email", acct.getEmail());
                ext.put("display_name", acct.getDisplayName());
                onVendorLoginSuccess(userInfo, ext);
            } catch (JSONException e) {
                LogUtil.e(tag, "NEVER REACH!");
            }
        } else {
            // Sign-in failed, map the status code to an auth error
            AuthListener.AUTH_ERROR errType = AuthListener.AUTH_ERROR.AUTH_UNKNOWN_ERROR;
            // The raw code is passed along verbatim in the failure message, whatever error type it
            // maps to.
            int errCode = result.getStatus().getStatusCode();
            // Maps raw status codes to auth errors: 7 and 15 give a network error, 16 and 12501
            // (the sign-in screen's own cancel) a cancel, and 4 and 5 a plain failure. Any other
            // code stays AUTH_UNKNOWN_ERROR; for example, 8 is reported as "errorCode: 8".
            switch (errCode) {
                case 7:
                case 15:
                    errType = AuthListener.AUTH_ERROR.AUTH_NETWORK_ERROR;
                    break;
                case 16: //cancel
                case 12501:
                    errType = AuthListener.AUTH_ERROR.AUTH_CANCEL;
                    break;
                case 4:
                case 5:
                    errType = AuthListener.AUTH_ERROR.AUTH_FAIL;
                    break;
            }

            onVendorLoginFailure(errType, "errorCode: " + errCode, null);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogUtil.i("onActivityResult, requestCode: " + requestCode + " ,ResultCode: " + resultCode);
        // Every result is logged, but only the sign-in request code is handled; other codes,
        // including the error dialog's, are ignored.
        if (requestCode == LOGIN_REQUEST_CODE) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        LogUtil.i(tag, "onConnectionFailed: " + result.getErrorCode() + " " + result.getErrorMessage() + " " + result.hasResolution());
        // Only a failure while a login is pending is reported, with extra code -9. A failed
        // connect for a pending logout produces no callback, and the offered resolution is only
        // logged, never started.
        if (connectTodo == CONNECT_TO_LOGIN) {
            AuthListener.AUTH_ERROR err = AuthListener.AUTH_ERROR.AUTH_FAIL;
            JSONObject errInfo = new JSONObject();
            try {
                errInfo.put("code", -9);
                errInfo.put("msg", "Google Play connect fail");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            onVendorLoginFailure(err, "Google Play connect fail", errInfo);

        }
    }

    private void loginGoogle() {
        // Runs only after the client is connected, either directly from login or from onConnected.
        // With no current activity the sign-in never starts, and only a log line records it.
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        Activity activity = getActivity();
        if(activity != null) {
            activity.startActivityForResult(signInIntent, LOGIN_REQUEST_CODE);
        }else{
            LogUtil.e(getSDKName(), "login google failed, activity is null!");
        }
    }

    private void logoutGoogle() {
        LogUtil.i(tag, "google logout");

        // signOut is asynchronous: logout success is reported from this callback whatever status
        // arrives, while mAccount is cleared right away.
        Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
            @Override
            public void onResult(Status status) {
                LogUtil.i(tag, "google logout result: " + status);
                onVendorLogoutSuccess(null);
            }
        });
        mAccount = null;
    }

    @Override
    public void onConnected(Bundle bundle) {
        LogUtil.i(tag, "onConnected: " + bundle);
        // Dispatches the action recorded by login or logout, then clears it so that a later
        // reconnect does nothing extra.
        switch (connectTodo) {
            case CONNECT_TO_LOGIN: {
                loginGoogle();
                break;
            }
            case CONNECT_TO_LOGOUT: {
                logoutGoogle();
                break;
            }
        }
        connectTodo = -1;
    }

    @Override
    public void onConnectionSuspended(int cause) {
        LogUtil.i(tag, "onConnectionSuspended: " + cause);
    }

    private boolean checkPlayGamesInstalled() {
        // Detects the Play Games app by asking the package manager for its launch intent, using
        // the activity from EjoySDK rather than the one given to login. Any throwable, such as one
        // from a null activity, counts as not installed.
        Activity activity = EjoySDK.getInstance().getCtx();
        boolean rst = false;
        try {
            Intent intent = activity.getPackageManager().getLaunchIntentForPackage("com.google.android.play.games");
            if (intent != null)
                rst = true;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return rst;
    }

    @Override
    public void login(Activity activity, JSONObject data) {
        super.login(activity, data);
        LogUtil.i("google sdk login");
        // The order is: Play Services check, then the Play Games check (Games mode only), then
        // connect or sign in directly. A failed services check returns false at once, and its
        // failure may be reported later from the error dialog.
        if (checkGooglePlayServicesAvailable(activity, new CheckCallback() {
            @Override
            public void onAuthFailed(String msg, int errCode) {
                JSONObject errInfo = new JSONObject();
                try {
                    errInfo.put("code", errCode);
                    errInfo.put("msg", msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onVendorLoginFailure(AuthListener.AUTH_ERROR.AUTH_FAIL, "Google Play service not available!", errInfo);
            }
        })) {
            if (useGames && !checkPlayGamesInstalled()) {
                AuthListener.AUTH_ERROR err = AuthListener.AUTH_ERROR.AUTH_FAIL;
                JSONObject errInfo = new JSONObject();
                try {
                    errInfo.put("code", -8);
                    errInfo.put("msg", "Google Play Games not install");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                onVendorLoginFailure(err, "Google Play Games not install", errInfo);
                return;
            }

            if (!mGoogleApiClient.isConnected()) {
                connectTodo = CONNECT_TO_LOGIN;
                // SIGN_IN_MODE_OPTIONAL lets the connection succeed with no user signed in;
                // onConnected then sees CONNECT_TO_LOGIN and starts the sign-in activity.
                mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
            } else {
                loginGoogle();
            }
        }
    }

    @Override
    public void logout(Activity activity, JSONObject data) {
        super.logout(activity, data);
        // Same connect-then-dispatch pattern as login, without the availability checks; signOut
        // runs from onConnected when the client was not connected.
        if (!mGoogleApiClient.isConnected()) {
            connectTodo = CONNECT_TO_LOGOUT;
            mGoogleApiClient.connect(GoogleApiClient.SIGN_IN_MODE_OPTIONAL);
        } else {
            logoutGoogle();
        }
    }

    @Override
    public void jsonCast(String type, String json, byte[] data) {
        super.jsonCast(type, json, data);
        LogUtil.i(tag, "jsonCast: " + type + " ,json: " + json);
    }

    @Override
    public void exit(Activity activity) {
        super.exit(activity);
    }

    @Override
    public void pay(Activity activity, String productId, JSONObject kvs) {
        super.pay(activity, productId, kvs);
    }

    @Override
    public String getSDKName() {
        return VENDOR_NAME;
    }

    @Override
    public String getSDKVersionName() {
        return "2.0.10";
    }

    /**
     * Lets checkGooglePlayServicesAvailable report a failure after it has already returned false.
     */
    private interface CheckCallback {
        void onAuthFailed(String msg, int errCode);
    }

    /**
     * Returns true only for SUCCESS; otherwise it returns false and reports through the callback.
     * Non-resolvable errors report -202 at once. Resolvable ones report later from the dialog:
     * -106 on cancel, or, on a plain dismiss, -203, -204 or -205 for invalid, updating or outdated
     * services. Other resolvable statuses, or a null dialog, report nothing.
     */
    private boolean checkGooglePlayServicesAvailable(final Activity activity, final CheckCallback callback) {
        GoogleApiAvailability api = GoogleApiAvailability.getInstance();
        final int status = api.isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS) {
            return true;
        }else{
            LogUtil.e(getSDKName(), "Google Play Services not available: " +  GoogleApiAvailability.getInstance().getErrorString(status));
            if(api.isUserResolvableError(status)) {
                // Cancelling the dialog reports -106, whatever the status was; the dismiss that
                // follows a cancel then reports nothing.
                final boolean[] cancelled = {false};
                Dialog dialog = api.getErrorDialog(activity, status, ERR_DIALOG_REQUEST_CODE, new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        cancelled[0] = true;
                        callback.onAuthFailed("intall google service cancelled", -106);
                    }
                });

                if(dialog != null) {
                    dialog.show();
                }

                if (dialog != null
                        && (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED
                        || status == ConnectionResult.SERVICE_INVALID
                        || status == ConnectionResult.SERVICE_UPDATING)) {
                    // The listener is attached after show() and only for the three statuses tested
                    // above. Because status is final and captured, its branches always match one
                    // of those three.
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            if (cancelled[0]) {
                                return;
                            }
                            if (status == ConnectionResult.SERVICE_INVALID) {
                                callback.onAuthFailed("intall google service is not authentic", -203);
                            } else if (status == ConnectionResult.SERVICE_UPDATING) {
                                callback.onAuthFailed("intall google service is updating", -204);
                            } else if (status == ConnectionResult.SERVICE_VERSION_UPDATE_REQUIRED) {
                                callback.onAuthFailed("google service version is low need update", -205);
                            } else {
                                callback.onAuthFailed("intall google service unknown err!", -101);
                            }
                        }
                    });
                }
            } else {
                callback.onAuthFailed("intall google service unresolvable", -202);
            }

            return false;
        }
    }
}
