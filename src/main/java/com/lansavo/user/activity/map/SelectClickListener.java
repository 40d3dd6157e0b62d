/*
 * Click handler tied to one CorporateDetail. A tap asks the home map screen to choose that place
 * by its object id, always passing true as the first argument.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.trip.HomeFragment;

import android.view.View;

import com.lansavo.user.model.CorporateDetail;

class SelectClickListener implements android.view.View.OnClickListener {

    final HomeFragment activity;
    final CorporateDetail place;

    SelectClickListener(HomeFragment mapActivity, CorporateDetail place) {
        super();
        this.activity = mapActivity;
        this.place = place;
    }

    @Override
    public void onClick(View view) {
        this.activity.choosePlace(true, this.place.getObjectId());
    }
}
