// Stands in for the Play services Tasks API type com.google.android.gms.tasks.OnSuccessListener
// (no registry here serves Play services): called with a task's result when it succeeds.
package com.google.android.gms.tasks;

public interface OnSuccessListener<TResult> {
    void onSuccess(TResult result);
}
