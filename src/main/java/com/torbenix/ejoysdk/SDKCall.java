package com.torbenix.ejoysdk;

/**
 * Holds the one active Call, the Lua bridge.
 */
public class SDKCall {
    private static final Call sCall = new LuaCall();

    public static Call getIntance() {
        return sCall;
    }
}
