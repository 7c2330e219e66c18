/* Stand-in for the Play services tasks API (not on Maven Central); called members only. */
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
