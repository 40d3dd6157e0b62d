/*
 * Retrofit callback for deleting the saved card at position in activity.cards. On a successful
 * reply it removes the card from the list and from its adapter, sets the list's visibility and, if
 * the removed card was the default, makes the first remaining card default through
 * makeDefaultCard. A non-success reply shows a payment-pending dialog or a coded error, and a
 * network failure logs the error and shows a toast.
 */
package com.lansavo.user;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

/**
 * Handles the delete reply for the card at position. An invalid response or a failure leaves
 * the cards unchanged.
 */
class PaymentDeleteCallback implements retrofit2.Callback<ReferralResponse> {
    final PaymentActivity_User activity;
    final int position;

    PaymentDeleteCallback(PaymentActivity_User activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onResponse(retrofit2.Call<ReferralResponse> call, retrofit2.Response<ReferralResponse> response) {
        if (activity.responseValidator.isResponseValid(response))
        {
            final ReferralResponse referralResponse = response.body();
            if (referralResponse.isSuccess()) {
                // The default flag is read before the removal because afterwards position points
                // at the next card, or past the end of the list.
                boolean defaultSelected = activity.cards.get(position).getIsDefault() == 1;
                activity.cards.remove(position);
                activity.cardAdapter.notifyItemRemoved(position);
                activity.setCardListVisible(!activity.cards.isEmpty());
                DialogUtils.hideLoadingDialog();
                // If the only card is deleted, no card is left to promote, and selectedIndex keeps
                // its old value.
                if (defaultSelected && !activity.cards.isEmpty()) {
                    activity.selectedIndex = 0;
                    activity.makeDefaultCard(activity.cards.get(activity.selectedIndex).getObjectId());
                }
            } else {
                DialogUtils.hideLoadingDialog();
                final int errorCode = referralResponse.getErrorCode();
                // 464: payment mode pending
                if (errorCode == 464) {
                    activity.showPaymentPendingDialog();
                } else {
                    DialogUtils.showErrorMessage(errorCode, activity);
                }
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<ReferralResponse> call, Throwable throwable) {
        AppLog.logError(PaymentActivity_User.class.getSimpleName(), throwable);
        DialogUtils.hideLoadingDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
