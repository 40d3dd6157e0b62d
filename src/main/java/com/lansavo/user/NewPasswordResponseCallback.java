/*
 * Retrofit callback for a request from the new-password screen. After a valid response whose body
 * reports success, it shows the server message, hides the progress and calls the activity's
 * logout; an unsuccessful body shows its error code instead. Invalid responses are left to the
 * validity check.
 */
package com.lansavo.user;

import com.lansavo.user.response.ReferralResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

class NewPasswordResponseCallback implements retrofit2.Callback<ReferralResponse> {
    final NewPasswordActivity activity;

    NewPasswordResponseCallback(NewPasswordActivity newPasswordActivity) {
        this.activity = newPasswordActivity;
    }

    @Override
    public void onResponse(retrofit2.Call<ReferralResponse> apiCall, retrofit2.Response<ReferralResponse> apiResponse) {
        if (activity.apiManager.isResponseValid(apiResponse)) {
            if (apiResponse.body().isSuccess()) {
                DialogUtils.showMessage(apiResponse.body().getMessage(), activity);
                DialogUtils.dismissProgress();
                activity.logout();
                // Returning here keeps the error branch below from also running.
                return;
            }
            DialogUtils.dismissProgress();
            DialogUtils.showMessage(apiResponse.body().getErrorCode(), activity);
        }
    }

    /**
     * A failed call is logged, hides the progress dialog and says the server was not reached.
     */
    @Override
    public void onFailure(retrofit2.Call<ReferralResponse> apiCall, Throwable th) {
        AppLog.logError(NewPasswordActivity.class.getSimpleName(), th);
        DialogUtils.dismissProgress();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
