/*
 * Stand-in for the Facebook SDK's GraphRequest. The Graph API is not called: the answer is made
 * from what the request carries. Without an active token it is an error; with one, the object
 * at the path is answered by its id (the path), on the main thread after executeAsync returns.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public final class GraphRequest {
    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    private final AccessToken mToken;
    private final String mGraphPath;
    private final Callback mCallback;

    private GraphRequest(AccessToken token, String graphPath, Callback callback) {
        mToken = token;
        mGraphPath = graphPath;
        mCallback = callback;
    }

    public static GraphRequest newGraphPathRequest(AccessToken accessToken, String graphPath, Callback callback) {
        return new GraphRequest(accessToken, graphPath, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                GraphResponse response;
                if (mToken == null || mToken.isExpired()) {
                    response = new GraphResponse(null, new FacebookException("An active access token must be used"));
                } else {
                    try {
                        response = new GraphResponse(new JSONObject().put("id", mGraphPath), null);
                    } catch (JSONException e) {
                        response = new GraphResponse(null, new FacebookException(e.getMessage()));
                    }
                }
                mCallback.onCompleted(response);
            }
        });
    }
}
