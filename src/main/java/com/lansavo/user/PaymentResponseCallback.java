/*
 * Handles the server reply to a default-card change. On a valid, successful reply it moves the
 * default flag to the card at the activity's selected index and refreshes the selection. On an
 * error reply or a network failure it shows a message and dismisses the progress dialog.
 */
package com.lansavo.user;

import com.lansavo.user.model.Card;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class PaymentResponseCallback implements retrofit2.Callback<ReferralResponse> {
    final PaymentActivity_User activity;

    PaymentResponseCallback(PaymentActivity_User paymentActivity) {
        activity = paymentActivity;
    }

    @Override
    public void onResponse(retrofit2.Call<ReferralResponse> call, retrofit2.Response<ReferralResponse> response) {
        if (activity.responseValidator.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                // Clearing every card first leaves only the selected card marked default; for
                // example, flags 1,0,0 with selectedIndex 2 become 0,0,1.
                for (Card card : activity.cards) {
                    card.setIsDefault(0);
                }
                activity.cards.get(activity.selectedIndex).setIsDefault(1);
                activity.selectCard(activity.selectedIndex);
                // When the screen was opened from an invoice, it is closed before the progress
                // dialog is dismissed.
                if (activity.isFromInvoice)
                    activity.onBackPressed();
                DialogUtils.dismissProgressDialog();
            } else {
            DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
            DialogUtils.dismissProgressDialog();
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<ReferralResponse> call, Throwable t) {
        AppLog.logError(PaymentActivity_User.class.getSimpleName(), t);
        DialogUtils.dismissProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
