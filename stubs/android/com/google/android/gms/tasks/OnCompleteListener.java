// Stands in for the Play services Tasks API type com.google.android.gms.tasks.OnCompleteListener
// (no registry here serves Play services): called with the task once it has finished either way.
package com.google.android.gms.tasks;

public interface OnCompleteListener<TResult> {
    void onComplete(Task<TResult> task);
}
