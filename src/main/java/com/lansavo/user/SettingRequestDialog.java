/*
 * Single-button confirm dialog on the settings screen that opens the app's settings and reports
 * back under its request code. Declining closes the activity and the ones below it in its task.
 */
package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ConfirmDialog;

class SettingRequestDialog extends ConfirmDialog {

    private final SettingActivity_User activity;
    private final int requestCode;
    /**
     * requestCode is kept so that the activity's onActivityResult can recognise the return from
     * settings.
     */
    SettingRequestDialog(SettingActivity_User activity, Context context, String title, String message, String buttonText, int requestCode) {
        super(context, title, message, buttonText);
        this.activity = activity;
        this.requestCode =requestCode;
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
