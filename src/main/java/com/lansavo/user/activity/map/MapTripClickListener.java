/*
 * A click listener bound to one CorporateDetail. Each click passes that entry's object id to the
 * fragment's toggleCorporate, with the first argument fixed to false.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.trip.HomeFragment;

import android.view.View;

import com.lansavo.user.model.CorporateDetail;

/* Click listener for a corporate entry on the map */
class MapTripClickListener implements View.OnClickListener {
    private final HomeFragment mapActivity;
    private final CorporateDetail tripItem;

    MapTripClickListener(HomeFragment mapActivity, CorporateDetail tripItem) {
        this.mapActivity = mapActivity;
        this.tripItem = tripItem;
    }

    @Override
    public void onClick(View view) {
        String id = tripItem.getObjectId();
        // The flag is false on every click, whatever state the entry is in.
        mapActivity.toggleCorporate(false, id);
    }
}
