package com.lansavo.user;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.libraries.places.api.model.RectangularBounds;
import com.lansavo.user.utils.DialogUtils;

/**
 * Biases the main screen's place search toward the last known location (MainDrawerActivity.setSearchCountry).
 * Without a known location a message is shown and the earlier bias stays.
 */
class PlacesLocationCallback implements OnSuccessListener<Location> {
    final MainDrawerActivity activity;

    PlacesLocationCallback(MainDrawerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
            activity.placesAdapter.setLocationBias(RectangularBounds.newInstance(latLng, latLng));
        } else {
            DialogUtils.showMessage(activity.getResources().getString(R.string.text_location_not_found), activity);
        }
    }
}
