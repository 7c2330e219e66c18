/*
 * Stand-in for Twitter Kit's Twitter: the kit keeps no session in this stand-in, so initialize
 * has nothing to set up.
 */
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {
    public static void initialize(Context context) {
    }
}
