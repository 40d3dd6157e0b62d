/*
 * Single-button confirm dialog that sends the user to the app's settings screen and reports back
 * under the request code it was built with. Declining closes the activity and the ones below it in
 * its task.
 */
package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ConfirmDialog;

class MainRequestDialog extends ConfirmDialog {

    private final MainDrawerActivity activity;
    private final int requestCode;
    /**
     * requestCode is kept so that the activity's onActivityResult can tell this return apart from
     * others.
     */
    MainRequestDialog(MainDrawerActivity activity, Context context, String title, String message, String buttonText, int requestCode) {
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
