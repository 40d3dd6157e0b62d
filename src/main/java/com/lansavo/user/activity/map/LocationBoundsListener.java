/*
 * Receives the device's last known location, stores it on the home map screen, and biases the
 * screen's place autocomplete toward that point. If there is no location, it shows a
 * location-not-found message instead.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.trip.HomeFragment;

import android.location.Location;

import com.lansavo.user.R;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.RectangularBounds;

class LocationBoundsListener implements OnSuccessListener<Location>{

    final HomeFragment activity;

    LocationBoundsListener(HomeFragment mapActivity) {
        super();
        this.activity = mapActivity;
    }

    @Override
    public void onSuccess(Location location) {
        this.activity.lastLocation = location;
        Location current = this.activity.lastLocation;
        if (current != null){
            LatLng latLng = new LatLng(current.getLatitude(), this.activity.lastLocation.getLongitude());
            // Both corners are the same LatLng, which gives a zero-size rectangle at the current
            // position.
            RectangularBounds bounds = RectangularBounds.newInstance(latLng, latLng);
            this.activity.placeAutocomplete.setLocationBias(bounds);
        }else {
            DialogUtils.showMessage(this.activity.getResources().getString(R.string.text_location_not_found), this.activity.getActivity());
        }
    }
}
