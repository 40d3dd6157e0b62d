/*
 * Asks for the current password before a profile save: the typed text goes into the activity's
 * oldPassword and, if not empty, the verify dialog closes and saveProfile runs; otherwise a toast
 * asks for the password.
 */
package com.lansavo.user;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;

import com.lansavo.user.components.EditTextDialog;
import com.lansavo.user.utils.DialogUtils;

class ProfilePasswordDialog extends EditTextDialog {
    final ProfileActivity_user activity;

    ProfilePasswordDialog(ProfileActivity_user activity, Context ctx, String title,
                                 String hint, String positiveBtn, String negativeBtn, boolean cancelable) {
        super(ctx, title, hint, positiveBtn, negativeBtn, cancelable);
        this.activity = activity;
    }

    @Override
    public void onPositiveClick(EditText view) {
        // Set even when empty, so a blank entry overwrites any earlier value.
        activity.oldPassword = view.getText().toString();
        if (!TextUtils.isEmpty(activity.oldPassword.toString())) {
            activity.verifyAccountDialog.dismiss();
            activity.saveProfile();
        } else {
            DialogUtils.showToast(activity.getString(R.string.msg_enter_password), activity);
        }
    }

    @Override
    public void onNeutralClick() {
        // Both the neutral and the negative button only close the dialog and leave oldPassword
        // unchanged.
        dismiss();
    }

    @Override
    public void onNegativeClick() {
        dismiss();
    }
}
