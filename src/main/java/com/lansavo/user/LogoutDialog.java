package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ChoiceDialog;

/**
 * Choice dialog for confirming logout.
 * On positive selection, dismisses the dialog and performs logout.
 * On negative selection, simply dismisses the dialog.
 */
class LogoutDialog extends ChoiceDialog
{
    final MainDrawerActivity drawerActivity;

    LogoutDialog(MainDrawerActivity drawerActivity, Context context, String title, String message, String positiveText, String negativeText)
    {
        super(context, title, message, positiveText, negativeText);
        this.drawerActivity = drawerActivity;
    }

    @Override
    public void onPositiveClick()
    {
        // Dismiss dialog
        drawerActivity.logoutDialog.dismiss();
        // The dialog is dismissed first so that it is not left open while logout runs.
        drawerActivity.logout();
    }

    /**
     * Declining only closes the dialog; the session is kept.
     */
    @Override
    public void onNegativeClick()
    {
        // Dismiss dialog
        drawerActivity.logoutDialog.dismiss();
    }
}
