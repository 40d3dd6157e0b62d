/*
 * Confirm dialog whose negative button dismisses the activity's internet dialog and ends the task
 * with finishAffinity, and whose positive button opens the main system Settings screen.
 */
package com.lansavo.user;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import com.lansavo.user.components.ConfirmDialog;

class SettingsDialog extends ConfirmDialog {
    final BaseActivity activity;

    SettingsDialog(BaseActivity activity, Context ctx, String title, String content, String button) {
        super(ctx, title, content, button);
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissInternetDialog();
        activity.finishAffinity();
    }

    @Override
    public void onPositiveClick() {
        Intent i = new Intent(Settings.ACTION_SETTINGS);
        activity.startActivity(i);
    }
}
