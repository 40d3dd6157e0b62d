/*
 * Handles the server reply to a forgot-password request sent from LoginActivity. A valid reply
 * marked as a success closes the forgot-password dialog if it is still up, then shows the server's
 * message and hides the loading dialog. A valid reply marked as a failure hides the loading dialog
 * and shows the reply's error code as the message text.
 */
package com.lansavo.user.signup;

import com.lansavo.user.R;
import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Response;

/**
 * Responses that fail session.isResponseValid get no handling here. A network failure hides the
 * loading dialog and says the server was not reached.
 */
class ForgotPasswordCallback implements retrofit2.Callback<ReferralResponse> {
    final LoginActivity activity;

    ForgotPasswordCallback(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(retrofit2.Call<ReferralResponse> call, Response<ReferralResponse> response) {
        if (activity.session.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                // The null check covers a dialog that was never created, and the isShowing check
                // covers one the user already closed.
                if (activity.forgotPasswordDialog != null && activity.forgotPasswordDialog.isShowing()) {
                    activity.forgotPasswordDialog.dismiss();
                }
                DialogUtils.showMessage(response.body().getMessage(), activity);
                DialogUtils.hideLoading();
            } else {
                DialogUtils.hideLoading();
                DialogUtils.showMessage(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(retrofit2.Call<ReferralResponse> call, Throwable t) {
        AppLog.logError(LoginActivity.class.getSimpleName(), t);
        DialogUtils.hideLoading();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
