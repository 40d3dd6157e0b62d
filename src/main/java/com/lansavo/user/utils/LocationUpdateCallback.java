/*
 * Relays location results from Google Play services to the listener held by LocationHelper. Only
 * the newest fix of each batch is passed on.
 */
package com.lansavo.user.utils;

import android.location.Location;

import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationResult;

class LocationUpdateCallback extends LocationCallback {
    final LocationHelper helper;

    LocationUpdateCallback(LocationHelper locationHelper) {
        super();
        this.helper = locationHelper;
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        super.onLocationAvailability(locationAvailability);
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        super.onLocationResult(locationResult);
        AppLog.logInfo("LOCATION_HELPER", "LocationResult");
        Location location = locationResult.getLastLocation();
        // A batch may hold several fixes, and the earlier ones are dropped. A null last location
        // is skipped, so the listener never receives null.
        if (location != null) helper.listener.onLocationChanged(location);
    }
}
