// Stands in for Play services base com.google.android.gms.common.api.ApiException (no registry
// here serves Play services): a failed call, carrying its Status.
package com.google.android.gms.common.api;

public class ApiException extends Exception {

    protected final Status mStatus;

    public ApiException(Status status) {
        super(status.toString());
        this.mStatus = status;
    }

    public int getStatusCode() {
        return mStatus.getStatusCode();
    }
}
