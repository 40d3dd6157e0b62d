/*
 * Marker click handler that always returns true. This tells Google Maps the click was handled and
 * stops its default info window and camera move.
 */
package com.lansavo.user.trip;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class MarkerClickListener implements GoogleMap.OnMarkerClickListener {

    private final HomeFragment owner;
    private boolean consumed;
    MarkerClickListener(HomeFragment owner) {
        this.owner = owner;
        consumed = true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return consumed;
    }
}
