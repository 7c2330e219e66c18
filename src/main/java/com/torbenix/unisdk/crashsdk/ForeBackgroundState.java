package com.torbenix.unisdk.crashsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Watches the app's started activities and tells the listeners when the app comes to the
 * foreground (first activity started) or goes to the background (last one stopped). Activities
 * started before init are not known; the stop of one of them with none known started counts as
 * going to the background.
 */
public class ForeBackgroundState implements Application.ActivityLifecycleCallbacks {
    private static final int STATE_FOREGROUND = 0;
    private static final int STATE_BACKGROUND = 1;

    private static final ForeBackgroundState sInstance = new ForeBackgroundState();

    private final List<IStateChanage> mListeners = new CopyOnWriteArrayList<>();
    private final Set<Activity> mStarted = Collections.newSetFromMap(new WeakHashMap<Activity, Boolean>());
    private Application mApplication;

    public interface IStateChanage {
        /**
         * @param state 0 foreground, 1 background
         */
        void update(int state);
    }

    public static ForeBackgroundState instance() {
        return sInstance;
    }

    /**
     * Starts watching the application of ctx (and stops watching an earlier one).
     */
    public synchronized void init(Context ctx) {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
        }
        mStarted.clear();
        mApplication = (Application) ctx.getApplicationContext();
        mApplication.registerActivityLifecycleCallbacks(this);
    }

    public void registerStateChangedListener(IStateChanage listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    public synchronized void destroy() {
        if (mApplication != null) {
            mApplication.unregisterActivityLifecycleCallbacks(this);
            mApplication = null;
        }
        mStarted.clear();
        mListeners.clear();
    }

    private void notifyState(int state) {
        for (IStateChanage listener : mListeners) {
            listener.update(state);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        boolean wasBackground = mStarted.isEmpty();
        mStarted.add(activity);
        if (wasBackground) {
            notifyState(STATE_FOREGROUND);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        mStarted.remove(activity);
        if (mStarted.isEmpty()) {
            notifyState(STATE_BACKGROUND);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
