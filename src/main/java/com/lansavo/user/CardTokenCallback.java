package com.lansavo.user;

import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Saves a scanned card. A failed scan shows an error and hides the progress dialog.
 */
class CardScanCallback implements com.stripe.android.TokenCallback {

    CardScanCallback(AddCardActivity activity) {
        this.activity = activity;
    }

    final AddCardActivity activity;

    @Override
    public void onSuccess(com.stripe.android.model.Token scanResult) {
        AppLog.logInfo("CARD_CURRENCY", scanResult.getCard().getCurrency());
        AppLog.logInfo("CARD_COUNTRY", scanResult.getCard().getCountry());
        String cvv = scanResult.getCard().getLast4();
        // The card type comes from the activity's current value, not from the scan.
        activity.saveCard(scanResult.getId(), cvv, activity.cardType);
    }

    @Override
    public void onError(Exception exception) {
        DialogUtils.showToast(activity.getString(R.string.text_error), activity);
        DialogUtils.hideProgressDialog();
    }
}
