package com.lansavo.user;

import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Saves a tokenised card. A failed tokenisation shows an error and hides the progress dialog.
 */
class CardTokenCallback implements com.stripe.android.TokenCallback {

    CardTokenCallback(AddCardActivity activity) {
        this.activity = activity;
    }

    final AddCardActivity activity;

    @Override
    public void onSuccess(com.stripe.android.model.Token token) {
        AppLog.logInfo("CARD_CURRENCY", token.getCard().getCurrency());
        AppLog.logInfo("CARD_COUNTRY", token.getCard().getCountry());
        String lastFour = token.getCard().getLast4();
        // The card type comes from the activity's current value, not from the token.
        activity.saveCard(token.getId(), lastFour, activity.cardType);
    }

    @Override
    public void onError(Exception exception) {
        DialogUtils.showToast(activity.getString(R.string.text_error), activity);
        DialogUtils.hideProgressDialog();
    }
}
