/*
 * Handles the reply to the profile screen's OTP request. On success it stores the returned code in
 * smsOtp and opens the account dialog. On an error reply it shows the error code as a toast. Both
 * of these cases close the progress dialog first.
 */
package com.lansavo.user;

import com.lansavo.user.response.OtpResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class ProfilePhoneOtpCallback implements Callback<OtpResponse> {
    final ProfileActivity_user activity;

    ProfilePhoneOtpCallback(ProfileActivity_user activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
        if (activity.responseValidator.isResponseValid(response)) {
            OtpResponse otpResponse = response.body();
            if (otpResponse.isSuccess()) {
                DialogUtils.removeProgressDialog();
                // Stored before showAccountDialog runs, so the code is already in place when the
                // dialog opens.
                activity.smsOtp = otpResponse.getOtpForSms();
                activity.showAccountDialog();
            } else {
                DialogUtils.removeProgressDialog();
                DialogUtils.showMessageToast(otpResponse.getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<OtpResponse> call, Throwable t) {
        // A transport failure is only logged, under the profile activity's name.
        AppLog.logError(ProfileActivity_user.class.getSimpleName(), t);
    }
}
