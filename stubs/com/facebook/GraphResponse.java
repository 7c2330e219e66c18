/*
 * Stand-in for the Facebook SDK's GraphResponse: the answer's JSON, or its error.
 */
package com.facebook;

import org.json.JSONObject;

public final class GraphResponse {
    private final JSONObject mJson;
    private final FacebookException mError;

    GraphResponse(JSONObject json, FacebookException error) {
        mJson = json;
        mError = error;
    }

    public JSONObject getJSONObject() {
        return mJson;
    }

    public FacebookException getError() {
        return mError;
    }
}
