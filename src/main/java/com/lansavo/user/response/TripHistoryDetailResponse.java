/*
 * Gathers one past trip from a single reply. It holds the BookingModel under trip, a Provider
 * under trip_detail, a CityType under user, the currency string and the list of recorded points.
 * Absent keys leave their fields null.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.BookingModel;
import com.lansavo.user.model.CityType;
import com.lansavo.user.model.Provider;
import java.util.List;

/**
 * Reply of one past trip: the trip, its driver, its rates and its path.
 */
public class TripHistoryDetailResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("currency")
    private String currency;

    /**
     * Each inner list is one point, and the outer list keeps the order the server sends. Nothing
     * here checks the length of the inner lists.
     */
    @SerializedName("start_trip_to_end_trip_locations")
    private List<List<Double>> startTripToEndTripLocations;

    @SerializedName("trip")
    private BookingModel trip;

    /**
     * The trip_detail key is read into a Provider.
     */
    @SerializedName("trip_detail")
    private Provider tripDetail;

    /**
     * The user key is read into a CityType, so getUser returns that type.
     */
    @SerializedName("user")
    private CityType user;

    public boolean isSuccess() {
        return success;
    }

    public String getCurrency() {
        return currency;
    }

    public List<List<Double>> getStartTripToEndTripLocations() {
        return startTripToEndTripLocations;
    }

    public BookingModel getTrip() {
        return trip;
    }

    public Provider getTripDetail() {
        return tripDetail;
    }

    public CityType getUser() {
        return user;
    }
}
