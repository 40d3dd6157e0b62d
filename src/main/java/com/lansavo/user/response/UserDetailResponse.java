/*
 * Carries the UserProfile under user_detail, with success, error_code and message.
 * EmailLoginCallback passes the whole body to RideDataManager.saveRideResponse once
 * isResponseValid passes.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.UserProfile;

/**
 * Reply of sign-in, registration and profile update: the user with the session token.
 */
public class UserDetailResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("message")
    private String message;

    /**
     * The profile is null when the user_detail key is absent.
     */
    @SerializedName("user_detail")
    private UserProfile userDetail;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public UserProfile getUserDetail() {
        return userDetail;
    }
}
