// Stands in for Play services location com.google.android.gms.location.LocationAvailability (no
// registry here serves Play services): whether a location can currently be had.
package com.google.android.gms.location;

public final class LocationAvailability {

    private final boolean available;

    LocationAvailability(boolean available) {
        this.available = available;
    }

    @Override
    public String toString() {
        return "LocationAvailability[isLocationAvailable: " + available + "]";
    }
}
