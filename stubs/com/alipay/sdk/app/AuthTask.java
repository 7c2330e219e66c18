/*
 * Stand-in for the Alipay SDK's AuthTask (no registry serves the SDK). Sign-in is not rebuilt:
 * called members only, and every auth answers that no sign-in took place (resultStatus 4000), in
 * the result forms the SDK uses: a "resultStatus={..};memo={..};result={..}" string for auth, and
 * a map of those three keys for authV2.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {
    private static final String STATUS = "4000";
    private static final String MEMO = "no Alipay sign-in in this build";

    public AuthTask(Activity activity) {
    }

    public String auth(String authInfo, boolean isShowLoading) {
        return "resultStatus={" + STATUS + "};memo={" + MEMO + "};result={}";
    }

    public Map<String, String> authV2(String authInfo, boolean isShowLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", STATUS);
        result.put("memo", MEMO);
        result.put("result", "");
        return result;
    }
}
