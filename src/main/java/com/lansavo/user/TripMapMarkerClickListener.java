/*
 * Marker click listener for the trip detail map. Returning true consumes the click, so the map
 * skips its default info window and camera move.
 */
package com.lansavo.user;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

class TripMapMarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final TripHistoryDetailActivity_User activity;
    boolean consumeClicks;

    TripMapMarkerClickListener(TripHistoryDetailActivity_User activity) {
        this.activity = activity;
        consumeClicks = true;
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        return consumeClicks;
    }
}
