/*
 * Confirm dialog for ProfileActivity_user. Each button first dismisses the permission dialog. The
 * negative button then closes the task's activities, and the positive button opens the settings
 * screen for a result.
 */
package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ConfirmDialog;

class ProfileExitDialog extends ConfirmDialog {

    final ProfileActivity_user activity;
    /**
     * Returned to onActivityResult when the settings screen closes.
     */
    final int requestCode;

    ProfileExitDialog(ProfileActivity_user activity, Context context, String title,
                      String message, String confirmText, int requestCode) {
        super(context, title, message, confirmText);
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
        activity.startActivityForResult(activity.getAppSettingsIntent(), requestCode);
    }
}
