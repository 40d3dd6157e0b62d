/*
 * Confirm dialog whose negative button dismisses the activity's GPS dialog and ends the task with
 * finishAffinity, and whose positive button opens the system location source settings screen.
 */
package com.lansavo.user;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lansavo.user.components.ConfirmDialog;

class LocationSettingsDialog extends ConfirmDialog {
    final BaseActivity activity;

    LocationSettingsDialog(BaseActivity activity, Context ctx, String message, String negativeText, String positiveText) {
        super(ctx, message, negativeText, positiveText);
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissGpsDialog();
        activity.finishAffinity();
    }

    @Override
    public void onPositiveClick() {
        Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        activity.startActivity(i);
    }
}
