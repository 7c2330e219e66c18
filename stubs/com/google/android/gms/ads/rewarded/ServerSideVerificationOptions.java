/*
 * Stand-in for Google Mobile Ads' server-side verification options (not on Maven Central); called
 * members only. No verification server is reached; the custom data is only kept.
 */
package com.google.android.gms.ads.rewarded;

public class ServerSideVerificationOptions {
    private final String mCustomData;

    private ServerSideVerificationOptions(String customData) {
        mCustomData = customData;
    }

    public static class Builder {
        private String mCustomData;

        public Builder setCustomData(String customData) {
            mCustomData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(mCustomData);
        }
    }
}
