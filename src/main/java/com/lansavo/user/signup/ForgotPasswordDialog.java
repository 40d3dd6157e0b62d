/*
 * Prompts for an email address so LoginActivity can request a password reset. The positive button
 * checks the text with DialogUtils.isValidEmail and, when it passes, calls
 * sendForgotPasswordRequest. Otherwise it shows an error and the dialog stays open for another
 * try. The negative button closes the dialog and the neutral button does nothing.
 */
package com.lansavo.user.signup;

import android.content.Context;
import android.widget.EditText;

import com.lansavo.user.R;
import com.lansavo.user.components.EditTextDialog;
import com.lansavo.user.utils.DialogUtils;

/**
 * A valid address does not close this dialog here. ForgotPasswordCallback dismisses it when a
 * successful response arrives.
 */
class ForgotPasswordDialog extends EditTextDialog {
    final LoginActivity activity;

    ForgotPasswordDialog(LoginActivity activity, Context context, String title, String positiveText, String negativeText,
            String hint, boolean cancelable) {
        super(context, title, positiveText, negativeText, hint, cancelable);
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(EditText editText) {
        // Only text that passes the check is sent on.
        if (DialogUtils.isValidEmail(editText.getText().toString())) {
            activity.sendForgotPasswordRequest(editText.getText().toString());
        } else
            DialogUtils
                    .showErrorMessage(activity.getResources().getString(R.string.msg_enter_valid_email), activity);
    }

    @Override
    public void onNegativeClick() {
        dismiss();
    }

    @Override
    public void onNeutralClick() {
        //No implementation needed
    }
}
