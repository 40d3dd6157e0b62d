package com.lansavo.user;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.lansavo.user.components.ConfirmDialog;

/**
 * Confirm dialog listener for main permission flow.
 * Positive click requests location permission; negative click exits the app.
 */
class PermissionDialogListener extends ConfirmDialog
{
    final MainActivity_User mainActivity;

    PermissionDialogListener(MainActivity_User mainActivity, Context context, String title, String message, String okayText)
    {
        super(context, title, message, okayText);

        this.mainActivity = mainActivity;
    }

    /**
     * Fine and coarse location are requested together under request code 2. The activity's
     * permission result handling must check that code.
     */
    @Override
    public void onPositiveClick()
    {
        // Start location permission flow
        ActivityCompat.requestPermissions(mainActivity, new
                String[]{Manifest.permission.ACCESS_FINE_LOCATION
                , Manifest.permission.ACCESS_COARSE_LOCATION}, 2);

        // Dismiss dialog
        mainActivity.dismissPermissionDialog();
    }

    /**
     * Declining ends the whole task through finishAffinity, not just this screen.
     */
    @Override
    public void onNegativeClick()
    {
        // Finish activity
        mainActivity.dismissPermissionDialog();
        mainActivity.finishAffinity();
    }
}
