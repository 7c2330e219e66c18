/*
 * Stand-in for the Facebook SDK's AccessToken: the token a login result carried, its user,
 * granted permissions and end of life. The current token lives in memory only.
 */
package com.facebook;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken sCurrent;

    private final String mToken;
    private final String mUserId;
    private final Set<String> mPermissions;
    private final long mExpiresAtMillis;

    public AccessToken(String token, String userId, Collection<String> permissions, long expiresAtMillis) {
        mToken = token;
        mUserId = userId;
        mPermissions = new HashSet<>(permissions);
        mExpiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return sCurrent;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        sCurrent = token;
    }

    public static boolean isCurrentAccessTokenActive() {
        return sCurrent != null && !sCurrent.isExpired();
    }

    public String getToken() {
        return mToken;
    }

    public String getUserId() {
        return mUserId;
    }

    public Set<String> getPermissions() {
        return mPermissions;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= mExpiresAtMillis;
    }
}
