// Stands in for the Play services Tasks API type com.google.android.gms.tasks.RuntimeExecutionException
// (no registry here serves Play services): thrown by Task.getResult() on a failed task.
package com.google.android.gms.tasks;

public class RuntimeExecutionException extends RuntimeException {
    public RuntimeExecutionException(Throwable cause) {
        super(cause);
    }
}
