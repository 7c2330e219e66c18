package com.torbenix.ejoysdk;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Script errors (Lua or C# traces) that the engine reports go to every registered listener.
 */
public class EjoyCrash {
    private static final CopyOnWriteArrayList<OnReceiveErrorListener> sListeners = new CopyOnWriteArrayList<>();

    public interface OnReceiveErrorListener {
        /**
         * A whole trace: for "lua" its first line is the message; for "csharp" the first line is
         * the level and the second the message.
         */
        void onReceiveError(String logType, String stackTrace, String extra);

        /**
         * A trace already split into its parts.
         */
        void onReceiveError(String logType, String logLevel, String errMsg, String stackTrace, String hash, String extra);
    }

    /**
     * Adds the listener once; registering it again changes nothing.
     */
    public static void registerErrorListener(OnReceiveErrorListener listener) {
        if (listener != null) {
            sListeners.addIfAbsent(listener);
        }
    }

    public static void onReceiveError(String logType, String stackTrace, String extra) {
        for (OnReceiveErrorListener listener : sListeners) {
            listener.onReceiveError(logType, stackTrace, extra);
        }
    }

    public static void onReceiveError(String logType, String logLevel, String errMsg, String stackTrace, String hash, String extra) {
        for (OnReceiveErrorListener listener : sListeners) {
            listener.onReceiveError(logType, logLevel, errMsg, stackTrace, hash, extra);
        }
    }
}
