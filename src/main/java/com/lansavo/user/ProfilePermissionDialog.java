/*
 * Confirm dialog for the profile screen's camera and storage access: the positive button asks the
 * system for both permissions, the negative only closes it, and both close through the activity's
 * dismissPermissionDialog.
 */
package com.lansavo.user;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.lansavo.user.components.ConfirmDialog;

class ProfilePermissionDialog extends ConfirmDialog {
    final ProfileActivity_user activity;

    ProfilePermissionDialog(ProfileActivity_user activity, Context ctx, String title, String content, String button) {
        super(ctx, title, content, button);
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissPermissionDialog();
    }

    @Override
    public void onPositiveClick() {
        // 3 is the request code for the camera and storage permissions
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE
        }, 3);
        // The permission request runs asynchronously, so closing the dialog right away does not
        // cancel it; the result arrives in the activity's permission callback under code 3.
        activity.dismissPermissionDialog();
    }
}
