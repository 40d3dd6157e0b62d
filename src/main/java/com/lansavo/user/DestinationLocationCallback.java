package com.lansavo.user;

import android.location.Location;
import android.text.TextUtils;

import com.lansavo.user.booking.TripLocation;
import com.lansavo.user.utils.DialogUtils;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.OnSuccessListener;

import java.util.concurrent.Executors;

/**
 * Callback fetching the current device location for pickup setup.
 * Passes the location on with the country code kept in TripLocation and, when address is empty,
 * performs reverse geocoding.
 */
class DestinationLocationCallback implements OnSuccessListener<Location>
{
    final CountrySearchActivity destinationActivity;

    DestinationLocationCallback(CountrySearchActivity destinationActivity)
    {
        this.destinationActivity = destinationActivity;
    }

    @Override
    public void onSuccess(Location location)
    {
        // For getting Current Location
        if (location != null)
        {
            // This runs for every non-null location, whether or not the address field already has
            // text.
            destinationActivity.setLastKnownLocation(TripLocation.getInstance().getCountryCode(), location);
            // The lookup and the pickup coordinates are set only when the field is empty, so typed
            // text is never overwritten.
            if (TextUtils.isEmpty(destinationActivity.pickupEditText.getText().toString()))
            {
                // Address is empty, so getting Address from LatLng
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());
                destinationActivity.new ReverseGeocodeTask().executeOnExecutor(Executors.newSingleThreadExecutor(), latLng);

                // Location
                destinationActivity.database.setPickupLatLng(latLng);
            }
        } else {
            // A null location only shows an alert; nothing is stored.
            DialogUtils.showAlert(destinationActivity.getResources().getString(R.string.text_location_not_found), destinationActivity);
        }
    }
}
