package com.lansavo.user.signup;

import android.Manifest;
import android.content.Context;

import com.lansavo.user.components.ConfirmDialog;

/**
 * The negative button quits the whole task. The positive button passes fine and coarse location
 * together under request code 2, then closes the dialog.
 */
class LocationPermissionDialog extends ConfirmDialog {
    final LoginActivity activity;

    LocationPermissionDialog(LoginActivity activity, Context context, String message, String negativeText, String positiveText) {
        super(context, message, negativeText, positiveText);
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissDialog();
        activity.finishAffinity();
    }

    @Override
    public void onPositiveClick() {
        android.support.v4.app.ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        activity.dismissDialog();
    }
}
