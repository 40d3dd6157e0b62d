/*
 * Two-button dialog: the negative button only closes it, while the positive button closes it and
 * calls finishAffinity on the given activity, finishing that activity and those below it in the
 * same task.
 */
package com.lansavo.user;

import android.app.Activity;
import android.content.Context;

import com.lansavo.user.components.ChoiceDialog;

class ExitAppDialog extends ChoiceDialog {
    final BaseActivity activity;
    final Activity finishActivity;

    ExitAppDialog(BaseActivity activity, Context ctx, String title, String message, String positiveBtn, String negativeBtn, Activity finishActivity) {
        super(ctx, title, message, positiveBtn, negativeBtn);
        this.activity = activity;
        this.finishActivity = finishActivity;
    }

    @Override
    public void onNegativeClick() {
        activity.exitDialog.dismiss();
    }

    @Override
    public void onPositiveClick() {
        activity.exitDialog.dismiss();
        finishActivity.finishAffinity();
    }
}
