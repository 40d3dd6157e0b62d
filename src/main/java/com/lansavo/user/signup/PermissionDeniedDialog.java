package com.lansavo.user.signup;

import android.content.Context;

import com.lansavo.user.components.ConfirmDialog;

/**
 * The negative button quits the whole task. The positive button closes the dialog and opens this
 * app's system settings page, whose result returns to LoginActivity under requestCode.
 */
class PermissionDeniedDialog extends ConfirmDialog {
    final LoginActivity activity;
    final int requestCode;

    PermissionDeniedDialog(LoginActivity activity, Context context, String message, String negativeText, String positiveText, int requestCode) {
        super(context, message, negativeText, positiveText);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissDialog();
        activity.finishAffinity();
    }

    @Override
    public void onPositiveClick() {
        activity.dismissDialog();
        activity.startActivityForResult(activity.getAppSettingsIntent(), requestCode);
    }
}
