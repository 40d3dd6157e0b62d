// Stands in for Play services base com.google.android.gms.common.api.ResultCallback (no registry
// here serves Play services): receives the result of a PendingResult.
package com.google.android.gms.common.api;

public interface ResultCallback<R extends Result> {
    void onResult(R result);
}
