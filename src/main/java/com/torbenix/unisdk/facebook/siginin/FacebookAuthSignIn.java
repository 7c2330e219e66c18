package com.torbenix.unisdk.facebook.siginin;

import android.app.Activity;

import com.torbenix.ejoysdk.utils.LogUtil;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.List;

/**
 * Facebook sign-in: reuses the current token when it is active and holds every permission asked
 * for, else logs in through LoginManager, whose result arrives through the CallbackManager.
 * The activity of each performSignIn is the one handed to onAuthSuccess. The constructor's
 * activity, fields and enableGameRequest are taken as the adapter passes them; the sign-in needs
 * none of them (the user id comes with the token).
 */
public class FacebookAuthSignIn {
    /** errCode of onAuthFailed when LoginManager reports an error. */
    private static final int ERROR_LOGIN = -1;

    private final String mSdkName;
    private Activity mActivity;
    private IAuthCallback mCallback;

    public FacebookAuthSignIn(Activity activity, CallbackManager callbackManager, String sdkName, String fields, boolean enableGameRequest) {
        mSdkName = sdkName;
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult result) {
                onSignedIn(result.getAccessToken());
            }

            @Override
            public void onCancel() {
                LogUtil.i(mSdkName, "facebook sign-in cancelled");
                mCallback.onAuthCancelled(mSdkName);
            }

            @Override
            public void onError(FacebookException error) {
                LogUtil.e(mSdkName, "facebook sign-in error: " + error.getMessage());
                mCallback.onAuthFailed(mSdkName, error.getMessage(), ERROR_LOGIN);
            }
        });
    }

    public void performSignIn(Activity activity, IAuthCallback callback, boolean publish, List<String> permissions) {
        mActivity = activity;
        mCallback = callback;
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (AccessToken.isCurrentAccessTokenActive() && token.getPermissions().containsAll(permissions)) {
            onSignedIn(token);
        } else if (publish) {
            LoginManager.getInstance().logInWithPublishPermissions(activity, permissions);
        } else {
            LoginManager.getInstance().logInWithReadPermissions(activity, permissions);
        }
    }

    public void performSignOut() {
        LoginManager.getInstance().logOut();
    }

    private void onSignedIn(AccessToken token) {
        AuthInfo authInfo = new AuthInfo();
        authInfo.accessToken = token.getToken();
        authInfo.thirdPartyUid = token.getUserId();
        mCallback.onAuthSuccess(mActivity, authInfo);
    }
}
