package com.lansavo.user;

import android.Manifest;
import android.content.Context;
import android.support.v4.app.ActivityCompat;

import com.lansavo.user.components.ConfirmDialog;

/**
 * Confirm dialog listener for contacts permission.
 * Positive click requests contacts permission; negative click navigates back to main screen.
 */
class SettingsPermissionListener extends ConfirmDialog
{
    final SettingActivity_User settingsActivity;

    SettingsPermissionListener(SettingActivity_User settingsActivity, Context context, String title, String message, String buttonText)
    {
        super(context, title, message, buttonText);

        this.settingsActivity = settingsActivity;
    }

    /**
     * READ_CONTACTS is requested under request code 5. The dialog is dismissed right after the
     * request.
     */
    @Override
    public void onPositiveClick()
    {
        // Start contacts permission
        ActivityCompat.requestPermissions(settingsActivity, new
                String[]{Manifest.permission.READ_CONTACTS}, 5);

        // Dismiss dialog
        settingsActivity.dismissPermissionDialog();
    }

    @Override
    public void onNegativeClick()
    {
        // Navigate to drawer activity
        settingsActivity.dismissPermissionDialog();
        // Declining leaves settings for the main drawer instead of closing the app.
        settingsActivity.navigateToMainDrawer();
    }
}
