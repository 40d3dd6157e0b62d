package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A live trip update from the trip feed: driver position [latitude, longitude], bearing and distance so far.
 */
public class TripSummary {

    @SerializedName("bearing")
    private double bearing;

    @SerializedName("location")
    private List<Double> location;

    @SerializedName("total_distance")
    private double totalDistance;

    @SerializedName("trip_updated")
    private boolean tripUpdated;

    public double getBearing() {
        return bearing;
    }

    public List<Double> getLocation() {
        return location;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public boolean isTripUpdated() {
        return tripUpdated;
    }
}
