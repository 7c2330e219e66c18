/* Stand-in for Agora RTC's user info (not on Maven Central); called members only. */
package io.agora.rtc.models;

public class UserInfo {
    public String userAccount;
}
