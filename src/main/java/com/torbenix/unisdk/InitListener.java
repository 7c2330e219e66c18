package com.torbenix.unisdk;

/**
 * Receives the result of an adapter's init.
 */
public interface InitListener {
    void onInitSuccess(String channel);

    void onInitFailed(String channel, String msg);
}
