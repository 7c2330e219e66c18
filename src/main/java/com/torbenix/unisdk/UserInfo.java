package com.torbenix.unisdk;

/**
 * The account an adapter logged in.
 */
public class UserInfo {
    public String channel;
    public String token;
    public String userId;
    public String channelProductCode;
}
