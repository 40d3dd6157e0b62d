/*
 * Confirm dialog tied to a DocumentActivity. Each button first dismisses the activity's permission
 * dialog and then acts.
 */
package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ConfirmDialog;

/**
 * This dialog offers two choices: quit the app, or open the screen given by
 * getAppSettingsIntent.
 */
class DocumentExitDialog extends ConfirmDialog {

    final DocumentActivity activity;
    /**
     * Passed to startActivityForResult so the activity can recognise, in onActivityResult, the
     * return from the settings screen.
     */
    final int requestCode;

    DocumentExitDialog(DocumentActivity activity, Context context, String message,
                       String negativeText, String positiveText, int requestCode) {
        super(context, message, negativeText, positiveText);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onNegativeClick() {
        activity.dismissPermissionDialog();
        // finishAffinity closes this activity and every activity below it in the current task that
        // shares its affinity.
        activity.finishAffinity();
    }

    @Override
    public void onPositiveClick() {
        activity.dismissPermissionDialog();
        activity.startActivityForResult(activity.getAppSettingsIntent(), requestCode);
    }
}
