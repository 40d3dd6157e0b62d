package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ChoiceDialog;

/**
 * Both choices dismiss the dialog. Only the positive one goes on to call emailAdmin on the
 * activity.
 */
class PaymentConfirmDialog extends ChoiceDialog {
    final PaymentActivity_User activity;
    /**
     * @param context                {@link android.content.Context} object. Usually an activity.
     * @param title                  Dialog title.
     * @param content                Dialog content.
     * @param positiveBtnText        Positive Button text.
     * @param negativeBtnText        Negative Button text.
     */
    PaymentConfirmDialog(PaymentActivity_User activity, Context context, String title, String content, String positiveBtnText, String negativeBtnText) {
        super(context,title,content,positiveBtnText,negativeBtnText);
        this.activity = activity;
    }

    @Override
    public void onNegativeClick() {
        dismiss();
    }

    @Override
    public void onPositiveClick() {
        // Dismissed before emailAdmin runs.
        dismiss();
        activity.emailAdmin();
    }
}
