// Stands in for Play services base com.google.android.gms.common.api.Result (no registry here
// serves Play services): anything that carries a Status.
package com.google.android.gms.common.api;

public interface Result {
    Status getStatus();
}
