/*
 * Watches the OTP field and calls verifyOtp whenever the trimmed text is exactly as long as the
 * activity's otpCode, logging each change's count of new characters.
 */
package com.lansavo.user;

import android.text.Editable;
import android.text.TextWatcher;

import com.lansavo.user.utils.AppLog;

class OtpTextWatcher implements TextWatcher {
    final OtpVerifyActivity activity;

    OtpTextWatcher(OtpVerifyActivity otpVerifyActivity) {
        this.activity = otpVerifyActivity;
    }

    public void afterTextChanged(Editable s) {
        // The test is equality, so deleting and retyping the last digit calls verifyOtp again.
        if (s.toString().trim().length() == this.activity.otpCode.length()) {
            this.activity.verifyOtp();
        }
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        AppLog.logInfo(this.activity.TAG, "" + count);
    }
}
