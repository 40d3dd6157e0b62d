/*
 * Shows a trip status message in a dialog and sends its deny callback back to the fragment that
 * created it.
 */
package com.lansavo.user.trip;

import android.content.Context;

import com.lansavo.user.components.MessageDialog;

class StatusMessageDialog extends MessageDialog {

    private final TripFragment mapFragment;
    /**
     * The message text goes to the base dialog; only the fragment is kept here.
     */
    StatusMessageDialog(TripFragment mapFragment, Context context, String message) {
        super(context, message);
        this.mapFragment = mapFragment;
    }

    /**
     * Dismissing this message starts the fragment's trip cancellation flow.
     */
    @Override
    public void onDenied() {
        mapFragment.cancelTripFlow();
    }
}
