/*
 * Click handler that dials the given driver's phone number through the fragment's activity.
 */
package com.lansavo.user.trip;

import android.text.TextUtils;
import android.view.View;

import com.lansavo.user.model.CorporateDetail;

class CallClickListener implements View.OnClickListener {

    private final HomeFragment owner;
    private final CorporateDetail driver;
    CallClickListener(HomeFragment owner, CorporateDetail driver) {
        this.owner = owner;
        this.driver = driver;
    }

    @Override
    public void onClick(View v) {
        // TextUtils.isEmpty is true for both null and "", so a tap on a driver without a number
        // does nothing.
        if (!TextUtils.isEmpty(driver.getPhone())) {
            owner.activity.dialNumber(driver.getPhone());
        }
    }
}
