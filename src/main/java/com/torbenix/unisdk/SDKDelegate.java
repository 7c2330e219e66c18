package com.torbenix.unisdk;

/**
 * Receives an adapter's events and the answers of its async calls, both as JSON text.
 */
public interface SDKDelegate {
    void onEvent(String channel, String type, String json, byte[] data);

    void onAsyncCallResult(String channel, int cbID, String json, byte[] data);
}
