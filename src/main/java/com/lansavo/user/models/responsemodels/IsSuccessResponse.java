/*
 * Gson fills the success, error_code and message keys of a JSON reply into these read-only fields;
 * any key missing from the JSON leaves its field at false, 0 or null.
 */
package com.lansavo.user.models.responsemodels;

import com.google.gson.annotations.SerializedName;

/**
 * Plain success reply: success flag, error code and message.
 */
public class IsSuccessResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("message")
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
