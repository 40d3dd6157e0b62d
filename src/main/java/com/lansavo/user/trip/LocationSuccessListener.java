/*
 * Receives a device location, stores it on the activity, and centers the map on it at zoom 15,
 * animating or jumping as chosen at construction. While the booking layout is hidden it also
 * starts a background address lookup, saves the point as the pickup, and refreshes nearby drivers.
 */
package com.lansavo.user.trip;

import android.location.Location;
import android.view.View;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.Executors;

class LocationSuccessListener implements OnSuccessListener<Location> {

    private final HomeFragment owner;
    private final boolean animate;
    LocationSuccessListener(HomeFragment owner, boolean animate) {
        this.owner = owner;
        this.animate = animate;
    }

    @Override
    public void onSuccess(Location location) {
        // The location is stored even when it is null, and a null location then skips every map
        // change.
        owner.activity.currentLocation = location;
        if (owner.activity.currentLocation != null) {
            LatLng center = new LatLng(owner.activity.currentLocation.getLatitude(),
                    owner.activity.currentLocation.getLongitude());
            if (owner.bookingLayout.getVisibility() == View.GONE) {
                // AddressTask is an inner class of HomeFragment, so it is created through the
                // owner instance. Each call gets its own single-thread executor.
                owner.new AddressTask().executeOnExecutor(Executors.newSingleThreadExecutor(), center);
                owner.activity.database.setPickupLatLng(center);
                owner.refreshNearbyDrivers();
            }
            owner.cameraPosition = new CameraPosition.Builder().target(center).zoom(15.0F).build();
            if (animate) {
                owner.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(owner.cameraPosition));
            } else {
                owner.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(owner.cameraPosition));
            }
        }
    }
}
