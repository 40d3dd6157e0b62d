package com.lansavo.user;

import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Saves a scanned card. A failed scan shows an error and hides the progress dialog.
 */
class CardScanCallback implements c.b.a.d_2 {

    CardScanCallback(AddCardActivity activity) {
        this.activity = activity;
    }

    final AddCardActivity activity;

    @Override
    public void a(c.b.a.a.b_2 scanResult) {
        AppLog.logInfo("CARD_CURRENCY", scanResult.a().j());
        AppLog.logInfo("CARD_COUNTRY", scanResult.a().i());
        String cvv = scanResult.a().m();
        // The card type comes from the activity's current value, not from the scan.
        activity.saveCard(scanResult.b(), cvv, activity.cardType);
    }

    @Override
    public void a(Exception exception) {
        DialogUtils.showToast(activity.getString(R.string.text_error), activity);
        DialogUtils.hideProgressDialog();
    }
}
