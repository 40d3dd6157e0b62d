package com.lansavo.user.activity.map;

import android.content.DialogInterface;

/**
 * Dialog button handler that only cancels the dialog; the activity reference is not used.
 */
class DialogCancelListener implements android.content.DialogInterface.OnClickListener {

    final MapActivity activity;

    DialogCancelListener(MapActivity mapActivity) {
        super();
        this.activity = mapActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
