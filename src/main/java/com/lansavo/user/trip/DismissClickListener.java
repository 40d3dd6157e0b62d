/*
 * Click handler that closes the trip screen's cancel dialog.
 */
package com.lansavo.user.trip;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    private final TripFragment mapFragment;
    DismissClickListener(TripFragment mapFragment) {
        this.mapFragment = mapFragment;
    }

    @Override
    public void onClick(View v) {
        // Clearing the reason first means the next cancel dialog starts with no reason, and
        // ReasonSubmitListener rejects it until one is chosen.
        mapFragment.pendingText = "";
        mapFragment.cancelDialog.dismiss();
    }
}
