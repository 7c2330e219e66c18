package com.torbenix.unisdk;

/**
 * Told when an adapter has exited.
 */
public interface ExitListener {
    void onExit(String channel);
}
