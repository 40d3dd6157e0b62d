package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the calls that send an OTP: the code and whether SMS is on.
 */
public class OtpResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("message")
    private String message;

    @SerializedName("otp_for_sms")
    private String otpForSms;

    @SerializedName("user_sms")
    private boolean userSms;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getOtpForSms() {
        return otpForSms;
    }

    public boolean isUserSms() {
        return userSms;
    }
}
