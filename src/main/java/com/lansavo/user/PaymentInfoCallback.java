/*
 * Handles the reply to the request for the rider's saved cards, payment gateways and wallet,
 * filling lists and views owned by PaymentActivity_User. A valid, successful reply replaces both
 * lists and refreshes the gateway adapter. It then shows the wallet balance and switch, and shows
 * or hides the card list, selecting the default card. A network failure is only logged.
 */
package com.lansavo.user;

import com.lansavo.user.response.CardsResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class PaymentInfoCallback implements retrofit2.Callback<CardsResponse> {

    final PaymentActivity_User paymentActivity;

    PaymentInfoCallback(PaymentActivity_User paymentActivity) {
        this.paymentActivity = paymentActivity;
    }

    @Override
    public void onResponse(retrofit2.Call<CardsResponse> call, retrofit2.Response<CardsResponse> response) {
        if (paymentActivity.responseValidator.isResponseValid(response)) {
            final CardsResponse cardsResponse = response.body();
            if (cardsResponse.isSuccess()) {
                // Clearing before addAll replaces the entries, so a repeated load leaves no
                // duplicates.
                paymentActivity.cards.clear();
                paymentActivity.cards.addAll(cardsResponse.getCards());
                paymentActivity.gateways.clear();
                paymentActivity.gateways.addAll(cardsResponse.getPaymentGateways());
                paymentActivity.gatewayAdapter.notifyDataSetChanged();
                // The wallet amount is formatted with the shared priceFormat, followed by a
                // space and the currency code.
                final String walletText = paymentActivity.responseValidator.priceFormat.format(cardsResponse.getWallet())
                        + " " + cardsResponse.getWalletCurrencyCode();
                paymentActivity.walletAmountText.setText(walletText);
                // The server sends the wallet flag as an int, and only 1 turns the switch on.
                paymentActivity.walletSwitch.setChecked(cardsResponse.getUseWallet() == 1);
                final int cardsSize = paymentActivity.cards.size();
                if (cardsSize > 0) {
                    paymentActivity.setCardListVisible(true);
                    // Only the first card flagged as default is selected; if none is flagged, no
                    // card is selected here.
                    for (int i = 0; i < cardsSize; i++) {
                        if (1 == paymentActivity.cards.get(i).getIsDefault()) {
                            paymentActivity.selectCard(i);
                            break;
                        }
                    }
                } else {
                    paymentActivity.setCardListVisible(false);
                }
                // The progress dialog is hidden on both the success and the failure branch of a
                // valid reply.
                DialogUtils.hideProgressDialog();
            } else {
                DialogUtils.hideProgressDialog();
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<CardsResponse> call, Throwable t) {
        AppLog.logError(PaymentActivity_User.class.getSimpleName(), t);
    }
}
