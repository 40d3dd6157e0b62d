/*
 * Handles the tip dialog's no-tip button by paying a tip of 0.0 through payTip and then dismissing
 * the dialog.
 */
package com.lansavo.user.trip;

import android.view.View;

class NoTipClickListener implements View.OnClickListener {
    final TripFragment tripFragment;

    NoTipClickListener(TripFragment tripFragment) {
        this.tripFragment = tripFragment;
    }

    @Override
    public void onClick(View view) {
        tripFragment.payTip(0.0);
        tripFragment.tipDialog.dismiss();
    }
}
