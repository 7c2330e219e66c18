/*
 * Stand-in base of the Facebook SDK's dialogs. Sharing is not rebuilt: any content can be shown,
 * and show() opens the Facebook (or Messenger) app's screen for a result. The answer is read from
 * the intent that the app's onActivityResult receives and forwards to the CallbackManager:
 * "error_message" is an error, RESULT_OK a success, anything else a cancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;

abstract class DialogBase<CONTENT, RESULT> {
    static final String FACEBOOK_PKG = "com.facebook.katana";
    static final String MESSENGER_PKG = "com.facebook.orca";

    private final Activity mActivity;
    private final int mRequestCode;

    DialogBase(Activity activity, int requestCode) {
        mActivity = activity;
        mRequestCode = requestCode;
    }

    public boolean canShow(CONTENT content) {
        return true;
    }

    abstract Intent intent(CONTENT content);

    abstract RESULT result(Intent data);

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<RESULT> callback) {
        callbackManager.registerCallback(mRequestCode, new CallbackManager.ResultHandler() {
            @Override
            public void onResult(int resultCode, Intent data) {
                String error = data != null ? data.getStringExtra("error_message") : null;
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK) {
                    callback.onSuccess(result(data));
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    public void show(CONTENT content) {
        mActivity.startActivityForResult(intent(content), mRequestCode);
    }
}
