/*
 * Handles the wallet reply for PaymentActivity_User. A valid, successful reply writes the
 * formatted balance and the currency code into walletAmountText, calls
 * setWalletAmountVisible(false) and shows the server's message. A valid, unsuccessful reply shows
 * its error code. A failed call is only logged.
 */
package com.lansavo.user;

import com.lansavo.user.response.WalletResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class PaymentFetchCallback implements retrofit2.Callback<WalletResponse> {

    final PaymentActivity_User activity;

    PaymentFetchCallback(PaymentActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<WalletResponse> call, retrofit2.Response<WalletResponse> response) {
        // An invalid response skips both branches, so the progress dialog is not hidden here.
        if (activity.responseValidator.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                DialogUtils.hideProgressDialog();
                // The balance is formatted with the validator's priceFormat and followed by a
                // space and the currency code.
                activity.walletAmountText.setText(activity.responseValidator.priceFormat.format(response.body().getWallet()) + " " + response.body().getWalletCurrencyCode());
                activity.setWalletAmountVisible(false);
                DialogUtils.showMessageToast(response.body().getMessage(), activity);
            } else {
                DialogUtils.hideProgressDialog();
                DialogUtils.showMessageToast(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<WalletResponse> call, Throwable e) {
        AppLog.logError(PaymentActivity_User.class.getSimpleName(), e);
    }
}
