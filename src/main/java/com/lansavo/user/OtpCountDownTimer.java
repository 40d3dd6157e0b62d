/*
 * Counts down to the moment the OTP can be requested again, showing the minutes and seconds left
 * on the resend button. When it ends, it enables the button, shows the resend area and fills the
 * hint text with the country code and phone number.
 */
package com.lansavo.user;

import android.os.Build;
import android.os.CountDownTimer;
import android.text.Html;
import android.text.SpannedString;
import android.view.View;

import java.util.concurrent.TimeUnit;

/**
 * <h1>OtpCountDownTimer</h1>
 * <p>
 * Counts down until the OTP can be sent again.
 */
class OtpCountDownTimer extends CountDownTimer {

    final OtpVerifyActivity activity;

    OtpCountDownTimer(OtpVerifyActivity activity, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        activity.resendButton.setText(activity.getString(R.string.msg_resend_code));
        activity.resendButton.setEnabled(true);
        activity.resendLayout.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            activity.messageText.setText(Html.fromHtml(String.format(Html.toHtml(new SpannedString
                            (activity.getResources().getText(R.string.msg_hint_otp_send_number_2)), Html.TO_HTML_PARAGRAPH_LINES_CONSECUTIVE),
                    activity.countryCode, activity.phoneNumber, 0)));
        else
            activity.messageText.setText(Html.fromHtml(String.format(Html.toHtml(new SpannedString
                            (activity.getResources().getText(R.string.msg_hint_otp_send_number_2))),
                    activity.countryCode, activity.phoneNumber)));
    }

    @Override
    public void onTick(long millisUntilFinished) {
        activity.resendButton.setText(activity.getString(R.string.msg_resend_otp_time,
                TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) -
                        TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) -
                        TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))));
    }
}
