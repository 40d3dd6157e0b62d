/*
 * When the map on the trip detail screen finishes loading, sets the activity's static active flag
 * to false.
 */
package com.lansavo.user;

class MapReadyListener implements com.google.android.gms.maps.GoogleMap.OnMapLoadedCallback {
    final TripHistoryDetailActivity_User activity;

    MapReadyListener(TripHistoryDetailActivity_User tripHistoryDetailActivity) {
        activity = tripHistoryDetailActivity;
    }

    @Override
    public void onMapLoaded() {
        TripHistoryDetailActivity_User.setActive(false);
    }
}
