package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ConfirmDialog;

/**
 * Confirm dialog listener for permission settings redirect.
 * Positive click opens app settings; negative click exits the app.
 */
class MainDialogListener extends ConfirmDialog
{
    final MainActivity_User mainActivity;
    final int requestCode;

    MainDialogListener(MainActivity_User mainActivity, Context context, String title, String message, String buttonText, int requestCode)
    {
        super(context, title, message, buttonText);
        this.mainActivity = mainActivity;
        this.requestCode = requestCode;
    }

    @Override
    public void onPositiveClick()
    {
        // Navigate to app settings
        mainActivity.dismissPermissionDialog();
        mainActivity.startActivityForResult(mainActivity.getAppSettingsIntent(), requestCode);
    }

    @Override
    public void onNegativeClick()
    {
        // Finish activity
        mainActivity.dismissPermissionDialog();
        mainActivity.finishAffinity();
    }
}
