/*
 * Handles the device's last known location for the search screen. It stores the location along
 * with the trip's country code and, while the pickup field is still empty, starts a
 * reverse-geocode task on a new single-thread executor and records the point as the current
 * position. A null location only shows a toast.
 */
package com.lansavo.user;

import android.location.Location;
import android.text.TextUtils;

import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.maps.model.LatLng;

import java.util.concurrent.Executors;

class LastLocationListener implements com.google.android.gms.tasks.OnSuccessListener<Location> {
    final CountrySearchActivity activity;

    LastLocationListener(CountrySearchActivity countrySearchActivity) {
        activity = countrySearchActivity;
    }

    @Override
    public void onSuccess(Location location) {
        if (location != null) {
            activity.setLastKnownLocation(TripLocation.getInstance().getCountryCode(), location);
            // A pickup the user has already typed is never replaced by the geocoded one.
            if (TextUtils.isEmpty(activity.pickupEditText.getText().toString())) {
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                activity.new ReverseGeocodeTask().executeOnExecutor(Executors.newSingleThreadExecutor(), new LatLng[]{latLng});
                activity.tripAddress.setCurrentLatLng(latLng);
            }
        } else {
            DialogUtils.showToast(activity.getResources().getString(R.string.text_location_not_found), activity);
        }
    }
}
