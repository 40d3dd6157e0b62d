/*
 * Subclasses the address lookup dialog so that a confirmed address is written back into a
 * CountrySearchActivity: type 1 sets the pickup text and coordinates, type 2 sets the drop text
 * and coordinates, and both refresh the screen, while any other type is handed to the activity's
 * generic field setter.
 */
package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.AddressLookupDialog;
import com.google.android.gms.maps.model.LatLng;

class LocationSelectListener extends AddressLookupDialog {
    final CountrySearchActivity activity;

    LocationSelectListener(CountrySearchActivity activity, Context context, LatLng latLng, String txtLocationName, int type) {
        super(context, latLng, txtLocationName, type);
        this.activity = activity;
    }

    @Override
    public void onAddressSelected(String txtLocationName, LatLng latLng, int type) {
        switch (type) {
            case 1:
                activity.setPickupAddress(txtLocationName);
                activity.rideData.setPickupLatLng(latLng);
                activity.updateUi();
                break;
            case 2:
                activity.setDropAddress(txtLocationName);
                activity.rideData.setDestinationLatLng(latLng);
                activity.updateUi();
                break;
            default:
                // Unlike types 1 and 2, no updateUi call follows here.
                activity.setLocationField(type, txtLocationName, latLng);

        }
    }
}
