// Stands in for Play services base com.google.android.gms.common.api.PendingResult (no registry
// here serves Play services): a result to come, handed to a ResultCallback.
package com.google.android.gms.common.api;

public abstract class PendingResult<R extends Result> {

    public abstract void setResultCallback(ResultCallback<? super R> callback);
}
