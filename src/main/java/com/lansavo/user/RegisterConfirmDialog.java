/*
 * Confirmation dialog for registration. The negative button only closes it, while the positive
 * button closes it, sets the activity's isTermsAccepted flag and then calls onBackPressed, so back
 * handling sees the terms as accepted.
 */
package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ChoiceDialog;

class RegisterConfirmDialog extends ChoiceDialog {
    final RegisterActivity_User activity;

    RegisterConfirmDialog(RegisterActivity_User activity, Context context, String title, String message, String btnPositive, String btnNegative) {
        super(context, title, message, btnPositive, btnNegative);
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        dismiss();
    }

    @Override
    public void onPositiveClick() {
        dismiss();
        activity.isTermsAccepted = true;
        activity.onBackPressed();
    }
}
