/*
 * Click handler that calls updateDriverStatus with true and the driver's object id;
 * HideClickListener makes the same call with false.
 */
package com.lansavo.user.trip;

import android.view.View;

import com.lansavo.user.model.CorporateDetail;

class ShowClickListener implements View.OnClickListener {

    private final HomeFragment owner;
    private final CorporateDetail driver;
    ShowClickListener(HomeFragment owner, CorporateDetail driver) {
        this.owner = owner;
        this.driver = driver;
    }

    @Override
    public void onClick(View v) {
        owner.updateDriverStatus(true, driver.getObjectId());
    }
}
