/*
 * Handles a tap on a place suggestion: it hides the keyboard, stores the pickup field's current
 * text as the pickup address, and fetches coordinates for the tapped item's place id with mode 1.
 */
package com.lansavo.user;

import android.view.View;
import android.widget.AdapterView;

class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final CountrySearchActivity activity;

    SearchResultClickListener(CountrySearchActivity countrySearchActivity) {
        activity = countrySearchActivity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        activity.hideKeyboard();
        activity.setPickupAddress(activity.pickupEditText.getText().toString());
        activity.fetchPlaceLatLng(activity.placesAdapter.getPlaceIdAt(position), 1);
    }
}
