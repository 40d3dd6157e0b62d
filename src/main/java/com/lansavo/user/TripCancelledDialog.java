/*
 * Two-button dialog on the main activity. The positive button dismisses it through the activity,
 * and the negative button runs no code of its own.
 */
package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ChoiceDialog;

class TripCancelledDialog extends ChoiceDialog {

    private final MainDrawerActivity activity;
    TripCancelledDialog(MainDrawerActivity activity, Context context, String title, String message, String negativeText, String positiveText) {
        super(context, title, message, negativeText, positiveText);
        this.activity = activity;
    }

    @Override
    public void onPositiveClick() {
        activity.dismissCancelDialog();
    }

    @Override
    public void onNegativeClick() {
    }
}
