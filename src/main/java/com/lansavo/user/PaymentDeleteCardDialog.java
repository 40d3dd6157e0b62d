package com.lansavo.user;

import android.content.Context;

import com.lansavo.user.components.ChoiceDialog;

/**
 * Asks before deleting the card at cardIndex. Both buttons close the dialog.
 */
class PaymentDeleteCardDialog extends ChoiceDialog {

    final PaymentActivity_User activity;
    final int cardIndex;

    PaymentDeleteCardDialog(PaymentActivity_User activity, Context context,
                            String title, String message, String noText, String positiveText, int cardIndex) {
        super(context, title, message, noText, positiveText);
        this.activity = activity;
        this.cardIndex = cardIndex;
    }

    @Override
    public void onNegativeClick() {
        dismiss();
    }

    @Override
    public void onPositiveClick() {
        // The card is deleted before the dialog closes.
        activity.deleteCard(cardIndex);
        dismiss();
    }
}
