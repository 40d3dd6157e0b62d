/*
 * Receives the server's answer to saving a card for AddCardActivity. A valid, successful reply
 * returns RESULT_OK to the caller and closes the screen. A valid, unsuccessful reply shows its
 * error code as a toast. A network failure hides the progress dialog and shows a network error.
 */
package com.lansavo.user;

import android.app.Activity;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class AddCardSaveCallback implements retrofit2.Callback<ReferralResponse> {

    final AddCardActivity activity;

    AddCardSaveCallback(AddCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<ReferralResponse>
                          call, retrofit2.Response<ReferralResponse> response) {
        // When isResponseValid rejects the response, nothing in this method runs, including hiding
        // the progress dialog.
        if (activity.responseValidator.isResponseValid(response)) {
            DialogUtils.hideProgressDialog();
            if (response.body().isSuccess()) {
                // The result code must be set before finish() so the launching activity learns
                // that the card was added.
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                DialogUtils.showMessageToast(response.body().getErrorCode(),
                        activity);
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<ReferralResponse> call, Throwable e) {
        // A failed call is logged under the PaymentActivity_User tag; the screen stays open.
        AppLog.logError(PaymentActivity_User.class.getSimpleName(), e);
        DialogUtils.hideProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
