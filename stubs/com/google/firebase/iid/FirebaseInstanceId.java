/*
 * Stand-in for Firebase instance id (not on Maven Central); called members only. No server
 * registers the app: the id is made at random once per process and the token is derived from it
 * here; the task completes on the main looper.
 */
package com.google.firebase.iid;

import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.MessageDigest;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    private static final FirebaseInstanceId sInstance = new FirebaseInstanceId();
    private static final int FLAGS = Base64.NO_WRAP | Base64.URL_SAFE | Base64.NO_PADDING;

    private String mId;

    public static FirebaseInstanceId getInstance() {
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        TaskCompletionSource<InstanceIdResult> source = new TaskCompletionSource<>();
        try {
            final String id = id();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(id.getBytes("UTF-8"));
            final String token = id + ":" + Base64.encodeToString(digest, FLAGS);
            source.setResult(new InstanceIdResult() {
                @Override
                public String getId() {
                    return id;
                }

                @Override
                public String getToken() {
                    return token;
                }
            });
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    private synchronized String id() {
        if (mId == null) {
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            mId = Base64.encodeToString(bytes, FLAGS);
        }
        return mId;
    }
}
