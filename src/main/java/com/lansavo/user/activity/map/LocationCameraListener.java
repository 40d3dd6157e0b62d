/*
 * Handles a device-location result for the home map screen. It stores the location and sets it as
 * the trip pickup point. It then starts the screen's NearbyProvidersTask for that point on a new
 * single-thread executor and moves the map camera there at zoom 17. The animate flag, fixed at
 * construction, chooses between a smooth animation and an instant jump.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.trip.HomeFragment;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class LocationCameraListener implements OnSuccessListener<Location>{

    final HomeFragment activity;
    final boolean animate;

    LocationCameraListener(final HomeFragment mapActivity, final boolean animate) {
        super();
        this.activity = mapActivity;
        this.animate = animate;
    }

    @Override
    public void onSuccess(Location location) {
        this.activity.lastLocation = location;
        // A null location is still written to the screen before returning, so lastLocation becomes
        // null.
        if (this.activity.lastLocation == null) return;
        LatLng latLng = new LatLng(this.activity.lastLocation.getLatitude(), this.activity.lastLocation.getLongitude());
        this.activity.tripLocation.setPickupLatLng(latLng);
        HomeFragment.NearbyProvidersTask nearbyProvidersTask = this.activity.new NearbyProvidersTask();
        // Each call creates a new executor, so each location result runs its provider lookup on
        // its own thread.
        ExecutorService executor = Executors.newSingleThreadExecutor();

        LatLng[] latlngs = new LatLng[1];
        latlngs[0] = latLng;
        nearbyProvidersTask.executeOnExecutor(executor, latlngs);
        System.out.println("Location is###"+latLng);
        CameraPosition.Builder builder = new CameraPosition.Builder();
        builder.target(latLng);
        builder.zoom(17.0f);
        this.activity.cameraPosition = builder.build();
        if (this.animate) {
            this.activity.googleMap.animateCamera(CameraUpdateFactory.newCameraPosition(this.activity.cameraPosition));
            return;
        }

        this.activity.googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(this.activity.cameraPosition));
    }
}
