/*
 * Maps the scheduled-trip reply: a success flag and the list of BookingModel trips under
 * scheduled_trip. The list is null when the key is absent.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.BookingModel;
import java.util.List;

/**
 * Reply of the scheduled (future) trips.
 */
public class SchedulesTripResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("scheduled_trip")
    private List<BookingModel> scheduledTrip;

    public boolean isSuccess() {
        return success;
    }

    public List<BookingModel> getScheduledTrip() {
        return scheduledTrip;
    }
}
