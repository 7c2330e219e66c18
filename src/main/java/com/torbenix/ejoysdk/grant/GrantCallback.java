package com.torbenix.ejoysdk.grant;

/**
 * The state of one permission, as checked or as answered by the user.
 */
public interface GrantCallback {
    void onGranted(String permission);

    void onDeny(String permission);

    void onDenyNeverAsk(String permission);
}
