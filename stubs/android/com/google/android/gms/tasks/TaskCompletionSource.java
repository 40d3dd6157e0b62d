// Stands in for the Play services Tasks API type com.google.android.gms.tasks.TaskCompletionSource
// (no registry here serves Play services): makes a Task and finishes it once with a result or an
// exception. The other stand-ins (location, places, database) hand out their tasks through it.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class TaskCompletionSource<TResult> {

    private final SourceTask<TResult> task = new SourceTask<>();

    public TaskCompletionSource() {
    }

    public Task<TResult> getTask() {
        return task;
    }

    public void setResult(TResult result) {
        if (!task.finish(result, null)) throw new IllegalStateException("Task is already complete");
    }

    public void setException(Exception e) {
        if (e == null) throw new NullPointerException("Exception must not be null");
        if (!task.finish(null, e)) throw new IllegalStateException("Task is already complete");
    }

    /** The task behind a source: keeps its listeners until it finishes, then posts each once. */
    private static final class SourceTask<T> extends Task<T> {
        private final Object lock = new Object();
        private final List<Runnable> waiting = new ArrayList<>();
        private final Handler mainHandler = new Handler(Looper.getMainLooper());
        private boolean complete;
        private T result;
        private Exception exception;

        boolean finish(T value, Exception failure) {
            List<Runnable> toRun;
            synchronized (lock) {
                if (complete) return false;
                complete = true;
                result = value;
                exception = failure;
                toRun = new ArrayList<>(waiting);
                waiting.clear();
            }
            for (Runnable r : toRun) mainHandler.post(r);
            return true;
        }

        private void whenComplete(Runnable r) {
            synchronized (lock) {
                if (!complete) {
                    waiting.add(r);
                    return;
                }
            }
            mainHandler.post(r);
        }

        @Override
        public Task<T> addOnSuccessListener(final OnSuccessListener<? super T> listener) {
            whenComplete(new Runnable() {
                @Override
                public void run() {
                    if (exception == null) listener.onSuccess(result);
                }
            });
            return this;
        }

        @Override
        public Task<T> addOnSuccessListener(Activity activity, OnSuccessListener<? super T> listener) {
            return addOnSuccessListener(listener);
        }

        @Override
        public Task<T> addOnFailureListener(final OnFailureListener listener) {
            whenComplete(new Runnable() {
                @Override
                public void run() {
                    if (exception != null) listener.onFailure(exception);
                }
            });
            return this;
        }

        @Override
        public Task<T> addOnFailureListener(Activity activity, OnFailureListener listener) {
            return addOnFailureListener(listener);
        }
    }
}
