/*
 * Handles the server reply to a forgot-password OTP request for the given phone number. A
 * successful reply opens OtpVerifyActivity with the country, phone and SMS OTP returned, flagged
 * as a forgot-password flow that is not verified and not opened for a result. A refused reply
 * shows the server's error code, and a network failure shows a generic network error.
 */
package com.lansavo.user;

import android.content.Intent;

import com.lansavo.user.response.OtpResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ForgotPasswordOtpCallback implements Callback<OtpResponse> {
    final ForgotPasswordActivity activity;
    final String phone;

    ForgotPasswordOtpCallback(ForgotPasswordActivity activity, String phone) {
        this.activity = activity;
        this.phone = phone;
    }

    @Override
    public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
        if (activity.responseValidator.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                // The progress dialog is removed in both branches before the next screen or toast
                // appears.
                DialogUtils.removeProgressDialog();
                Intent intent = new Intent(activity, OtpVerifyActivity.class);
                intent.putExtra("country", activity.country);
                intent.putExtra("phone", phone);
                intent.putExtra("isOpenForResult", false);
                intent.putExtra("otpForSMS", response.body().getOtpForSms());
                intent.putExtra("is_verified", false);
                intent.putExtra("isFromForgetPassword", true);
                activity.startActivityWithTransition(intent);
            } else {
                DialogUtils.removeProgressDialog();
                DialogUtils.showMessageToast(response.body()
                        .getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<OtpResponse> call, Throwable t) {
        AppLog.logError(OtpVerifyActivity.class.getSimpleName(), t);
        DialogUtils.removeProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
