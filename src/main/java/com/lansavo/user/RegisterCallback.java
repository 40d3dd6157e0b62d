package com.lansavo.user;

import android.content.Intent;
import android.text.TextUtils;

import com.lansavo.user.response.OtpResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback handling registration OTP response.
 * On success, navigates to the OTP verification screen. If the user already exists,
 * an alert is shown. Handles errors by prompting the user.
 */
class RegisterCallback implements Callback<OtpResponse>
{
    final RegisterActivity_User registerActivity;

    RegisterCallback(RegisterActivity_User registerActivity)
    {
        this.registerActivity = registerActivity;
    }

    @Override
    public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response)
    {
        // Proceed only on a valid response
        if(registerActivity.responseValidator.isResponseValid(response))
        {
            if (response.body().isSuccess())
            {
                // Success, forward request to OTP verification request
                DialogUtils.hideProgress();
                // Even on success, a message of "102" ends the flow with an alert, and OTP
                // verification is never opened.
                if (TextUtils.equals("102", response.body().getMessage()))
                {
                    // User has already been registered
                    DialogUtils.showAlert(registerActivity.getResources().getString(R.string.error_user_already_register), registerActivity);
                }
                else
                {
                    // The extra keys must match the ones OtpVerifyActivity reads. The phone number
                    // is trimmed so that surrounding spaces never reach verification.
                    Intent intent = new Intent(registerActivity, OtpVerifyActivity.class);
                    intent.putExtra("country", registerActivity.selectedCountry);
                    intent.putExtra("phone", registerActivity.phoneInput.getText().toString().trim());
                    intent.putExtra("otpForSMS", response.body().getOtpForSms());
                    intent.putExtra("isOpenForResult", true);

                    // The result returns to this activity with request code 5677, so its result
                    // handling has to check for that code.
                    registerActivity.startActivityForResult(intent, 5677);
                }
            } else {
                DialogUtils.hideProgress();
                // Otp error occurred
                DialogUtils.showErrorAlert(response.body().getErrorCode(), registerActivity);
            }
        }
    }

    /**
     * A transport failure is logged, hides progress and says the server was not reached.
     */
    @Override
    public void onFailure(Call<OtpResponse> call, Throwable t)
    {
        // Failure occurred
        AppLog.logError(RegisterActivity_User.class.getSimpleName(), t);
        DialogUtils.hideProgress();
        DialogUtils.showToast(registerActivity.getString(R.string.error_network), registerActivity);
    }
}
