/*
 * Stand-in for the Facebook SDK's LoginManager. Login is not rebuilt: it opens the Facebook app's
 * login screen (an outside app) for a result, and reads the answer from the intent the app's
 * onActivityResult receives: "error_message" is an error, a result other than RESULT_OK a cancel,
 * otherwise "access_token" and "user_id" (both needed), "permissions" (granted; the asked ones when
 * absent) and "expires_in" (seconds) make the current AccessToken.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

import java.util.ArrayList;
import java.util.Collection;

public final class LoginManager {
    static final int REQUEST_CODE = 64206;
    private static final long DEFAULT_EXPIRES_IN = 60L * 24 * 3600;
    private static final LoginManager sInstance = new LoginManager();

    private ArrayList<String> mAsked = new ArrayList<>();

    public static LoginManager getInstance() {
        return sInstance;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                String error = data != null ? data.getStringExtra("error_message") : null;
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra("access_token") == null || data.getStringExtra("user_id") == null) {
                    callback.onError(new FacebookException("login result carries no access token"));
                } else {
                    ArrayList<String> granted = data.getStringArrayListExtra("permissions");
                    AccessToken token = new AccessToken(data.getStringExtra("access_token"), data.getStringExtra("user_id"),
                            granted != null ? granted : mAsked,
                            System.currentTimeMillis() + 1000 * data.getLongExtra("expires_in", DEFAULT_EXPIRES_IN));
                    AccessToken.setCurrentAccessToken(token);
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, false);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(activity, permissions, true);
    }

    private void logIn(Activity activity, Collection<String> permissions, boolean publish) {
        mAsked = new ArrayList<>(permissions);
        Intent intent = new Intent("com.facebook.LOGIN").setPackage("com.facebook.katana")
                .putStringArrayListExtra("permissions", mAsked)
                .putExtra("publish", publish);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }
}
