/*
 * A logout confirmation dialog owned by a MenuActivity. Either button dismisses it through the
 * activity's logoutDialog field, and the positive button then starts the logout request.
 */
package com.lansavo.user.activity.menu;

import android.content.Context;

import com.lansavo.user.components.ChoiceDialog;

class MenuLogoutDialog extends ChoiceDialog {
    private final MenuActivity menuActivity;

    MenuLogoutDialog(MenuActivity menuActivity, Context context, String title, String message, String positiveButtonText, String negativeButtonText) {
        super(context, title, message, positiveButtonText, negativeButtonText);
        this.menuActivity = menuActivity;
    }

    @Override
    public void onPositiveClick() {
        // The dialog is closed first, and then logout shows its own progress dialog.
        menuActivity.logoutDialog.dismiss();
        menuActivity.logout();
    }

    @Override
    public void onNegativeClick() {
        menuActivity.logoutDialog.dismiss();
    }
}
