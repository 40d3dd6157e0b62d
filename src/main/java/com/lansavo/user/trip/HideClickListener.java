/*
 * Click handler that calls updateDriverStatus with false and the driver's object id;
 * ShowClickListener makes the same call with true.
 */
package com.lansavo.user.trip;

import android.view.View;

import com.lansavo.user.model.CorporateDetail;

class HideClickListener implements View.OnClickListener {

    private final HomeFragment owner;
    private final CorporateDetail driver;
    HideClickListener(HomeFragment owner, CorporateDetail driver) {
        this.owner = owner;
        this.driver = driver;
    }

    @Override
    public void onClick(View v) {
        owner.updateDriverStatus(false, driver.getObjectId());
    }
}
