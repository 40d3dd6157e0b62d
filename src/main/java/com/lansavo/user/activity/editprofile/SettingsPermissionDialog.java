/*
 * Shown once the permissions can no longer be requested from within the app. The negative button
 * closes this task's whole activity stack through finishAffinity. The positive button opens the
 * app's system settings page, and the stored requestCode routes the return to onActivityResult,
 * which checks the permissions again.
 */
package com.lansavo.user.activity.editprofile;

import android.content.Context;

import com.lansavo.user.components.ConfirmDialog;

class SettingsPermissionDialog extends ConfirmDialog {
    final Edit_ProfileActivity activity;
    final int requestCode;

    SettingsPermissionDialog(Edit_ProfileActivity activity, Context context, String message, String neg, String pos,
                             int requestCode) {
        super(context, message, neg, pos);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissPermissionDialog();
        activity.finishAffinity();
    }

    @Override
    public void onPositiveClick() {
        activity.dismissPermissionDialog();
        activity.startActivityForResult(activity.createAppSettingsIntent(), requestCode);
    }
}
