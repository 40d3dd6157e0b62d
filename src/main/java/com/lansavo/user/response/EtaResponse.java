/*
 * Maps the fare-estimate reply. Gson sets distance, time and estimated_fare as doubles and
 * trip_type as an int, each from its own JSON key and each 0 when the key is absent. Units are
 * whatever the server sends, since nothing here converts them.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;

/**
 * Reply of the fare estimate: distance, time, estimated fare and trip type.
 */
public class EtaResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("distance")
    private double distance;

    @SerializedName("estimated_fare")
    private double estimatedFare;

    @SerializedName("time")
    private double time;

    /**
     * The trip type stays as the server's int code.
     */
    @SerializedName("trip_type")
    private int tripType;

    public boolean isSuccess() {
        return success;
    }

    public double getDistance() {
        return distance;
    }

    public double getEstimatedFare() {
        return estimatedFare;
    }

    public double getTime() {
        return time;
    }

    public int getTripType() {
        return tripType;
    }
}
