package com.google.android.gms.common.api;

/*
 * Stand-in for Google Play services (common API) for this project: a result that its API hands to
 * the callback on the main looper.
 */
public abstract class PendingResult<R> {
    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
