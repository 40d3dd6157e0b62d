// Stands in for the Play services Tasks API type com.google.android.gms.tasks.OnFailureListener
// (no registry here serves Play services): called with a task's exception when it fails.
package com.google.android.gms.tasks;

public interface OnFailureListener {
    void onFailure(Exception e);
}
