/*
 * Dialog button handler that cancels its dialog whichever button was pressed.
 */
package com.lansavo.user.activity.map;

import com.lansavo.user.trip.HomeFragment;

import android.content.DialogInterface;

class DialogCancelListener implements android.content.DialogInterface.OnClickListener {

    final HomeFragment activity;

    DialogCancelListener(HomeFragment mapActivity) {
        super();
        this.activity = mapActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
