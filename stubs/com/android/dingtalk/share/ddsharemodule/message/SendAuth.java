/*
 * Stand-in for the DingTalk share SDK's SendAuth: the login request sent to DingTalk and the
 * answer it sends back.
 */
package com.android.dingtalk.share.ddsharemodule.message;

public final class SendAuth {
    public static final class Req {
        /** The DingTalk API level (see IDDShareApi.getDDSupportAPI) a login request needs. */
        private static final int SUPPORT_VERSION = 3;

        public String scope;
        public String state;

        public int getSupportVersion() {
            return SUPPORT_VERSION;
        }
    }

    public static final class Resp {
        /** 0 on success, -2 when the user cancelled, another code on failure. */
        public int mErrCode;
        public String mErrStr;
        /** The one-time auth code of a successful login. */
        public String code;
    }
}
