/*
 * Decides where login goes after the server checks a phone number. On a valid, successful reply it
 * hides the progress dialog and reads the message: "102" opens the password screen, any other
 * non-empty message opens nothing, and an empty message opens OTP verification when isUserSms is
 * true or registration otherwise. Each screen gets the picked country and the trimmed phone text.
 * Failures hide the dialog and show an error-code toast or a network toast.
 */
package com.lansavo.user;

import android.content.Intent;
import android.text.TextUtils;

import com.lansavo.user.model.Country;
import com.lansavo.user.response.OtpResponse;
import com.lansavo.user.utils.AppLog;
import com.lansavo.user.utils.DialogUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

class LoginCheckCallback implements Callback<OtpResponse> {
    final LoginActivity_User activity;
    final Country country;

    LoginCheckCallback(LoginActivity_User activity, Country country) {
        this.activity = activity;
        this.country = country;
    }

    @Override
    public void onResponse(Call<OtpResponse> call, Response<OtpResponse> response) {
        if (activity.responseValidator.isResponseValid(response)) {
            if (response.body().isSuccess()) {
                DialogUtils.hideCustomProgressDialog();
                Intent intent;
                // A non-empty message other than "102" (case ignored) starts no activity, so the
                // user stays on this screen with the dialog hidden.
                if (!TextUtils.isEmpty(response.body().getMessage())) {
                    if (response.body().getMessage().equalsIgnoreCase("102")) {
                        intent = new Intent(activity, EnterPasswordActivity.class);
                        intent.putExtra("country", country);
                        // The phone is read from the field when the reply arrives, not when the
                        // request was sent.
                        intent.putExtra("phone", activity.phoneEditText.getText().toString().trim());
                        activity.startActivityWithSlide(intent);
                    }
                } else {
                    // The OTP path passes the server's OTP with is_verified false; the
                    // registration path sets is_verified true and login_by to manual.
                    if (response.body().isUserSms()) {
                        intent = new Intent(activity, OtpVerifyActivity.class);
                        intent.putExtra("country", country);
                        intent.putExtra("phone", activity.phoneEditText.getText().toString().trim());
                        intent.putExtra("isOpenForResult", false);
                        intent.putExtra("otpForSMS", response.body().getOtpForSms());
                        intent.putExtra("is_verified", false);
                        activity.startActivityWithFade(intent);
                    } else {
                        intent = new Intent(activity, RegisterActivity_User.class);
                        intent.putExtra("phone", activity.phoneEditText.getText().toString().trim());
                        intent.putExtra("is_verified", true);
                        intent.putExtra("login_by", "manual");
                        intent.putExtra("country", country);
                        activity.startActivityWithSlideIn(intent);
                    }
                }
            } else {
                DialogUtils.hideCustomProgressDialog();
                DialogUtils.showErrorToast(response.body().getErrorCode(), activity);
            }
        }
    }

    @Override
    public void onFailure(Call<OtpResponse> call, Throwable t) {
        AppLog.logError(LoginActivity_User.class.getSimpleName(), t);
        DialogUtils.hideCustomProgressDialog();
        DialogUtils.showToast(activity.getString(R.string.error_network), activity);
    }
}
