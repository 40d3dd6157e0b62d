package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;

/**
 * Generic success reply used by many calls: success flag, error code, message, error text and referral flag.
 */
public class ReferralResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("message")
    private String message;

    @SerializedName("error")
    private String error;

    @SerializedName("is_referral")
    private int isReferral;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getError() {
        return error;
    }

    public int getIsReferral() {
        return isReferral;
    }
}
