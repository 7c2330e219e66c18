/*
 * Stand-in for the Play services tasks API (not on Maven Central); called members only. A task is
 * completed with its result through its TaskCompletionSource; success and complete listeners are
 * called on the main looper once the task has completed (at once if it already has). Nothing in
 * these stand-ins fails or cancels a task, so failure and cancel listeners are never called.
 */
package com.google.android.gms.tasks;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class Task<TResult> {
    private final Handler mMain = new Handler(Looper.getMainLooper());
    private final List<Runnable> mPending = new ArrayList<>();
    private boolean mComplete;
    private TResult mResult;

    Task() {
    }

    public Task<TResult> addOnSuccessListener(final OnSuccessListener<? super TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(mResult);
            }
        });
    }

    public Task<TResult> addOnFailureListener(OnFailureListener listener) {
        return this;
    }

    public Task<TResult> addOnCanceledListener(OnCanceledListener listener) {
        return this;
    }

    public Task<TResult> addOnCompleteListener(final OnCompleteListener<TResult> listener) {
        return whenComplete(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(Task.this);
            }
        });
    }

    private synchronized Task<TResult> whenComplete(Runnable call) {
        if (mComplete) {
            mMain.post(call);
        } else {
            mPending.add(call);
        }
        return this;
    }

    synchronized void complete(TResult result) {
        mComplete = true;
        mResult = result;
        for (Runnable call : mPending) {
            mMain.post(call);
        }
        mPending.clear();
    }
}
