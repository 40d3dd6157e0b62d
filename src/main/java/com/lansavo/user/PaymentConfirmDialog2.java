package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ChoiceDialog;

/**
 * This dialog has two buttons. Both of them close it.
 */
class PaymentConfirmDialog2 extends ChoiceDialog {

    final PaymentActivity_User activity;
    final int requestCode;

    PaymentConfirmDialog2(PaymentActivity_User activity, Context context,
                          String title, String message, String noText, String positiveText, int requestCode) {
        super(context, title, message, noText, positiveText);
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onNegativeClick() {
        dismiss();
    }

    @Override
    public void onPositiveClick() {
        // The activity gets the requestCode before the dialog closes.
        activity.deleteCard(requestCode);
        dismiss();
    }
}
