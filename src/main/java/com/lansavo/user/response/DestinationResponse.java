/*
 * Maps the reply to setting a trip destination: the success flag, error_code, message, and the
 * destination point as a list of doubles.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of setting a trip destination: the destination [latitude, longitude].
 */
public class DestinationResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("message")
    private String message;

    /**
     * Nothing here checks the list's length, and it is null if the key is absent, so test both
     * before reading indexes 0 and 1.
     */
    @SerializedName("destination_location")
    private List<Double> destinationLocation;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public List<Double> getDestinationLocation() {
        return destinationLocation;
    }
}
