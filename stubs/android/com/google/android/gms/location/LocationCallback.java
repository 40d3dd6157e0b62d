// Stands in for Play services location com.google.android.gms.location.LocationCallback (no
// registry here serves Play services): receives what FusedLocationProviderClient.requestLocationUpdates
// delivers.
package com.google.android.gms.location;

public abstract class LocationCallback {

    public LocationCallback() {
    }

    public void onLocationResult(LocationResult result) {
    }

    public void onLocationAvailability(LocationAvailability availability) {
    }
}
