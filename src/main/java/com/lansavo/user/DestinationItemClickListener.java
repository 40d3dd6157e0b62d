/*
 * Handles a tap on a suggestion row: it hides the keyboard, saves the pickup field's current text,
 * then resolves the tapped row's place id to coordinates.
 */
package com.lansavo.user;

import android.view.View;
import android.widget.AdapterView;

class DestinationItemClickListener implements AdapterView.OnItemClickListener {

    private final CountrySearchActivity activity;
    DestinationItemClickListener(CountrySearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.hideKeyboard();
        activity.setPickupAddress(activity.pickupEditText.getText().toString());
        // The position indexes the adapter's place ids, and 1 is passed as it stands to
        // fetchPlaceLatLng.
        activity.fetchPlaceLatLng(activity.placesAdapter.getPlaceIdAt(position), 1);
    }
}
