package com.torbenix.unisdk.facebook.siginin;

/**
 * What a Facebook sign-in gives the game: the access token and the Facebook user id.
 */
public class AuthInfo {
    public String accessToken;
    public String thirdPartyUid;
}
