package com.lansavo.user;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the reset password reply. On success it shows the server message and returns to login,
 * clearing the task. Otherwise it shows the error code as a toast. onFailure also hides the
 * dialog and says the server was not reached.
 */
class ForgotPasswordCallback implements Callback<ReferralResponse> {
    final ForgotPasswordActivity activity;

    ForgotPasswordCallback(ForgotPasswordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ReferralResponse> call, Response<ReferralResponse> response) {
        if (activity.responseValidator.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                DialogUtils.hideCustomProgressDialog();
                DialogUtils.showMessageToast(response.body().getMessage(), activity);
                activity.navigateToLogin();
            } else {
                DialogUtils.hideCustomProgressDialog();
                DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<ReferralResponse> call, Throwable t) {
        AppLog.logError(ForgotPasswordActivity.class.getSimpleName(), t);
        DialogUtils.hideCustomProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
