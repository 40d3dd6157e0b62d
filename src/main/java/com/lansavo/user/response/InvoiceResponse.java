/*
 * Pairs the invoiced trip, a BookingModel under trip, with the CityType under trip_service, so
 * both come from one reply. Each object is null if its key is absent.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.BookingModel;
import com.lansavo.user.model.CityType;

/**
 * Reply of a trip invoice: the trip and the rates of its vehicle type.
 */
public class InvoiceResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("trip")
    private BookingModel trip;

    /**
     * This field is typed CityType, the same type TypesResponse lists for each city.
     */
    @SerializedName("trip_service")
    private CityType tripService;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public BookingModel getTrip() {
        return trip;
    }

    public CityType getTripService() {
        return tripService;
    }
}
