/*
 * Stand-in for Google Mobile Ads' server-side verification options (not on Maven Central); called
 * members only. No verification server is reached, so the custom data is not kept.
 */
package com.google.android.gms.ads.rewarded;

public class ServerSideVerificationOptions {
    public static class Builder {
        public Builder setCustomData(String customData) {
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions();
        }
    }
}
