/* Stand-in for Google Mobile Ads' reward item (not on Maven Central); the app reads none of its members. */
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
