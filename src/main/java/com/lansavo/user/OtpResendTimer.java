/*
 * Drives the resend-code countdown on the OTP verification screen by writing straight into the
 * views and fields of the OtpVerifyActivity it holds. Each tick shows the remaining minutes and
 * seconds in the resend label. When the count ends, the label becomes an enabled resend prompt,
 * the finished view is shown, and the hint is rebuilt from the country code and phone number.
 */
package com.lansavo.user;

import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannedString;
import android.view.View;

import java.util.concurrent.TimeUnit;

class OtpResendTimer extends CountDownTimer {

    final OtpVerifyActivity activity;

    OtpResendTimer(OtpVerifyActivity activity, long startTime, long interval) {
        super(startTime, interval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.resendCodeText.setText(activity.getString(R.string.msg_resend_code));
        activity.resendCodeText.setEnabled(true);
        activity.timerFinishedView.setVisibility(View.VISIBLE);
        // API 24 and above use the toHtml overload that takes a flag, which older versions lack.
        if (Build.VERSION.SDK_INT >= 24) {
            activity.otpHintText.setText(Html.fromHtml(String.format(Html.toHtml(new SpannedString(activity.getResources()
                    .getText(R.string.msg_hint_otp_send_number_2)), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE),
                    activity.countryCode, activity.phoneNumber, 0)));
        } else {
            activity.otpHintText.setText(Html.fromHtml(String.format(Html.toHtml(new SpannedString(activity.getResources()
                    .getText(R.string.msg_hint_otp_send_number_2))), activity.countryCode, activity.phoneNumber)));
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {

        // Minutes and seconds are taken within the larger unit: 125000 ms gives 2 minutes and 125
        // - 120 = 5 seconds, and whole hours are dropped.
        activity.resendCodeText.setText(activity.getString(R.string.msg_resend_otp_time,
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS
                        .toHours(millisUntilFinished)),

                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS
                        .toMinutes(millisUntilFinished))));
    }
}
