/*
 * Click handler tied to one CorporateDetail. A tap dials the place's phone number through the home
 * map screen, and does nothing when TextUtils.isEmpty finds the number null or empty.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.trip.HomeFragment;

import android.text.TextUtils;
import android.view.View;

import com.lansavo.user.model.CorporateDetail;

class PlaceClickListener implements android.view.View.OnClickListener {

    final HomeFragment activity;
    final CorporateDetail place;

    PlaceClickListener(HomeFragment mapActivity, CorporateDetail place) {
        super();
        this.activity = mapActivity;
        this.place = place;
    }

    @Override
    public void onClick(View view) {
        if (!TextUtils.isEmpty((CharSequence)this.place.getPhone())) {
            this.activity.dialNumber(this.place.getPhone());
        }
    }
}
