/* Stand-in for the Play services tasks API (not on Maven Central); called members only. */
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
