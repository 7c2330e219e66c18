/* Stand-in for Google Mobile Ads (not on Maven Central); called members only. No ad server is reached, so there is nothing to set up. */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
