package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of creating a trip: the new trip id or an error code.
 */
public class CreateTripResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("message")
    private String message;

    @SerializedName("trip_id")
    private String tripId;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public String getTripId() {
        return tripId;
    }
}
