package com.torbenix.unisdk.crashsdk;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;

/**
 * Re-asserts the crash handler on the main thread once its queue falls idle, that is after the
 * start-up work queued now (which may install handlers of its own) has run.
 */
public class UIHandler {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void setCrashHandler(final ICrashHandler handler) {
        sMainHandler.post(new Runnable() {
            @Override
            public void run() {
                Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
                    @Override
                    public boolean queueIdle() {
                        handler.ensureCrashHandler(Looper.getMainLooper().getThread());
                        return false;
                    }
                });
            }
        });
    }
}
