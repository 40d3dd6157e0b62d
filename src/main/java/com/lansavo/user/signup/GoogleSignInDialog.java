package com.lansavo.user.signup;

import android.content.Context;

import com.lansavo.user.components.ConfirmDialog;

/**
 * Accepting quits the whole task. Rejecting closes the dialog and starts Google sign-in, whose
 * result returns to LoginActivity under requestCode.
 */
class GoogleSignInDialog extends ConfirmDialog {
    final LoginActivity activity;
    final int requestCode;

    GoogleSignInDialog(LoginActivity activity, Context context, String title, String message, String okText, int requestCode) {
        super(context, title, message, okText);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onAccept() {
        activity.dismissDialog();
        activity.finishAffinity();
    }

    @Override
    public void onReject() {
        activity.dismissDialog();
        activity.startActivityForResult(activity.getGoogleSignInIntent(), requestCode);
    }
}
