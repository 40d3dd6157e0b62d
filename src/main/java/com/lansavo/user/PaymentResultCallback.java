/*
 * Handles a ReferralResponse for PaymentActivity_User. Any valid reply hides the progress dialog,
 * and an unsuccessful one also shows its error code as a toast. A failed call does nothing.
 */
package com.lansavo.user;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.DialogUtils;

class PaymentResultCallback implements retrofit2.Callback<ReferralResponse> {

    final PaymentActivity_User activity;

    PaymentResultCallback(PaymentActivity_User activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<ReferralResponse>
                          call, retrofit2.Response<ReferralResponse> response) {
        // Nothing happens in this method when isResponseValid rejects the reply.
        if (activity.responseValidator.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                DialogUtils.hideProgressDialog();
            } else {
                DialogUtils.hideProgressDialog();
                DialogUtils.showMessageToast(response.body().getErrorCode(),
                        activity);
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<ReferralResponse> call, Throwable e) {
    }
}
