// Stands in for Play services location com.google.android.gms.location.LocationSettingsResponse
// (no registry here serves Play services): the answer of a successful settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {

    private final boolean gpsUsable;
    private final boolean networkUsable;

    LocationSettingsResponse(boolean gpsUsable, boolean networkUsable) {
        this.gpsUsable = gpsUsable;
        this.networkUsable = networkUsable;
    }

    @Override
    public String toString() {
        return "LocationSettingsResponse{gps=" + gpsUsable + ", network=" + networkUsable + "}";
    }
}
