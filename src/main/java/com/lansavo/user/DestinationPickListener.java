/*
 * An address lookup dialog that sends the chosen address back to CountrySearchActivity according
 * to the integer code i. Code 1 sets the pickup address and coordinates, code 2 sets the drop
 * address and destination coordinates, and any other value goes to setLocationField.
 */
package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.AddressLookupDialog;
import com.google.android.gms.maps.model.LatLng;

class DestinationPickListener extends AddressLookupDialog {
    final CountrySearchActivity destinationActivity;

    DestinationPickListener(CountrySearchActivity activity, Context context,
                            LatLng latLng, String str, int i) {
        super(context, latLng, str, i);
        destinationActivity = activity;
    }


    @Override
    public void onAddressSelected(String str, LatLng latLng, int i) {
        if (i != 1) {
            if (i != 2) {
                // Codes other than 1 and 2 skip updateUi here, and setLocationField receives the
                // code itself along with the address and position.
                destinationActivity.setLocationField(i, str, latLng);
            } else {
                destinationActivity.setDropAddress(str);
                destinationActivity.rideData.setDestinationLatLng(latLng);
                destinationActivity.updateUi();
            }
        } else {
            destinationActivity.setPickupAddress(str);
            destinationActivity.rideData.setPickupLatLng(latLng);
            destinationActivity.updateUi();
        }
    }
}
