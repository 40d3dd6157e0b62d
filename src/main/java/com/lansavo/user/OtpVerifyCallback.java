/*
 * Receives the OTP request reply for OtpVerifyActivity: a response accepted by the activity's
 * responseValidator goes to handleOtpResponse, while a transport failure is logged, the progress
 * dialog is hidden and a network-error toast is shown.
 */
package com.lansavo.user;

import com.lansavo.user.response.OtpResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class OtpVerifyCallback implements Callback<OtpResponse> {
    final OtpVerifyActivity activity;

    OtpVerifyCallback(OtpVerifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
        // Responses that the validator rejects are not passed on from here.
        if (activity.responseValidator.isResponseValid(response)) {
            activity.handleOtpResponse(response.body());
        }
    }

    @Override
    public void onFailure(Call<OtpResponse> call, Throwable t) {
        AppLog.logError(OtpVerifyActivity.class.getSimpleName(), t);
        DialogUtils.hideProgress();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
