/*
 * Applies one trip summary from the trip detail listener to the map fragment. An updated trip
 * triggers a full status fetch. Otherwise the summary's distance, location and bearing move the
 * driver marker directly.
 */
package com.lansavo.user.trip;

import com.lansavo.user.model.TripSummary;
import com.google.android.gms.maps.model.LatLng;

import java.util.List;

class TripUpdateRunnable implements Runnable {
    final TripDetailEventListener owner;
    final TripSummary result;


    TripUpdateRunnable(TripDetailEventListener owner, TripSummary result) {
        this.owner = owner;
        this.result = result;
    }


    @Override
    public void run() {
        if (result.isTripUpdated()) {
            owner.mapFragment.fetchTripStatus();
        } else {
            // Distance text changes only at provider status 6 with a map present; other statuses
            // still move the marker.
            if (owner.mapFragment.activity.dataManager.getProviderStatus() == 6
                    && owner.mapFragment.googleMap != null) {
                owner.mapFragment.setDistanceText(result.getTotalDistance());
            }

            // An empty or missing location keeps the old currentLocation and leaves the path as it
            // is.
            List<Double> userLocation = result.getLocation();
            if (userLocation != null && !userLocation.isEmpty()) {
                owner.mapFragment.currentLocation = new LatLng(userLocation.get(0), userLocation.get(1));
                // The travelled path grows while the trip runs.
                owner.mapFragment.drawTripPath(owner.mapFragment.currentLocation);
            }
            // The bearing passed is relative to the camera: a heading of 90 with the camera at 30
            // gives 60.
            owner.mapFragment.updateDriverLocation(owner.mapFragment.currentLocation,
                    owner.mapFragment.pickupLocation,
                    owner.mapFragment.destinationLocation,
                    (float) (result.getBearing() - owner.mapFragment.cameraBearing));
        }
    }
}
