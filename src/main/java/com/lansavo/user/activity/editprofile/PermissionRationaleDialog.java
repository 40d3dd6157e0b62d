/*
 * Explains why camera and storage access are needed after a denial the system still lets the app
 * ask about again. Retry requests both permissions again under code 3, and the answer returns to
 * the activity's onRequestPermissionsResult; the other button only closes the dialog.
 */
package com.lansavo.user.activity.editprofile;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;

import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.lansavo.user.components.ConfirmDialog;

class PermissionRationaleDialog extends ConfirmDialog {
    final Edit_ProfileActivity activity;

    PermissionRationaleDialog(Edit_ProfileActivity activity, Context context, String message, String neg, String pos) {
        super(context, message, neg, pos);
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissPermissionDialog();
    }

    @Override
    public void onPositiveClick() {
        ActivityCompat.requestPermissions(activity, new String[]{CAMERA, READ_EXTERNAL_STORAGE}, 3);
        activity.dismissPermissionDialog();
    }
}
