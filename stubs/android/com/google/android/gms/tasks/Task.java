// Stands in for the Play services Tasks API type com.google.android.gms.tasks.Task (no registry
// here serves Play services). A task is finished once through its TaskCompletionSource; listeners
// are always called on the main looper, later than the call that added them, as the library does
// for listeners added without an executor.
package com.google.android.gms.tasks;

import android.app.Activity;

public abstract class Task<TResult> {

    public abstract Task<TResult> addOnSuccessListener(OnSuccessListener<? super TResult> listener);

    /** The activity form: the library drops the listener when the activity stops; here it is kept. */
    public abstract Task<TResult> addOnSuccessListener(Activity activity, OnSuccessListener<? super TResult> listener);

    public abstract Task<TResult> addOnFailureListener(OnFailureListener listener);

    public abstract Task<TResult> addOnFailureListener(Activity activity, OnFailureListener listener);
}
