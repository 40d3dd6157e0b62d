/*
 * Confirm dialog that asks for location access. Declining closes this activity and the ones below
 * it in its task, and accepting asks the system for fine and coarse location.
 */
package com.lansavo.user;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.lansavo.user.components.ConfirmDialog;

class LocationPermissionDialog extends ConfirmDialog {

    private final MainDrawerActivity activity;
    LocationPermissionDialog(MainDrawerActivity activity, Context context, String message, String negativeText, String positiveText) {
        super(context, message, negativeText, positiveText);
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissPermissionDialog();
        activity.finishAffinity();
    }

    @Override
    public void onPositiveClick() {
        // The activity's permission-result handling receives this request as code 2.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION}, 2);
        activity.dismissPermissionDialog();
    }
}
