package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the path of a trip: the points [latitude, longitude] and the destination address.
 */
public class TripPathResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("trip_location")
    private PathLocation tripLocation;

    public boolean isSuccess() {
        return success;
    }

    public PathLocation getTripLocation() {
        return tripLocation;
    }

    /**
     * The path of a trip.
     */
    public static class PathLocation {

        @SerializedName("coordinates")
        private List<List<Double>> coordinates;

        @SerializedName("destination_address")
        private String destinationAddress;

        public List<List<Double>> getCoordinates() {
            return coordinates;
        }

        public String getDestinationAddress() {
            return destinationAddress;
        }
    }
}
