/*
 * Maps the trip-history reply to a success flag and the list of TripHistory entries under trips.
 * The list is null when that key is absent.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.TripHistory;
import java.util.List;

/**
 * Reply of the trip history list.
 */
public class TripHistoryResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("trips")
    private List<TripHistory> trips;

    public boolean isSuccess() {
        return success;
    }

    public List<TripHistory> getTrips() {
        return trips;
    }
}
