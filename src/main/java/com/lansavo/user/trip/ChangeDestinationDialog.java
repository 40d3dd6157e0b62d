/*
 * Handles an address picked in the lookup dialog: only action code 2 acts, passing the point and
 * address to the trip fragment and moving its destination marker, or adding one when the fragment
 * has none.
 */
package com.lansavo.user.trip;

import android.content.Context;

import com.lansavo.user.components.AddressLookupDialog;
import com.google.android.gms.maps.model.LatLng;

class ChangeDestinationDialog extends AddressLookupDialog {
    final TripFragment fragment;

    ChangeDestinationDialog(TripFragment fragment, Context context, LatLng latLng, String language, int action) {
        super(context, latLng, language, action);
        this.fragment = fragment;
    }


    @Override
    public void onAddressSelected(String address, LatLng latLng, int actionCode) {
        // action 2: destination picked
        if (actionCode == 2) {
            fragment.updateDestination(latLng, address);

            // An existing marker is moved, not duplicated.
            if (fragment.destinationMarker != null) {
                fragment.destinationMarker.setPosition(latLng);
            } else {
                fragment.addDestinationMarker(latLng);
            }
        }
    }
}
