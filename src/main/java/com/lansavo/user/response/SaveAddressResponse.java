/*
 * Wraps one object under user_address. Its nested UserAddress holds four keys: route_polyline and
 * trip_code as strings, and route_stats and pickup_lat_lng as lists of doubles. Gson fills them by
 * key, and any absent key leaves its field null.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * Reply of the saved addresses of the user (user_address).
 */
public class SaveAddressResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("user_address")
    private UserAddress userAddress;

    public boolean isSuccess() {
        return success;
    }

    public UserAddress getUserAddress() {
        return userAddress;
    }

    /**
     * The saved addresses: two address texts, each with a [latitude, longitude] pair.
     */
    public static class UserAddress {

        /**
         * The polyline is kept as the raw string the server sends, and nothing here decodes it.
         */
        @SerializedName("route_polyline")
        private String routePolyline;

        @SerializedName("route_stats")
        private List<Double> routeStats;

        @SerializedName("trip_code")
        private String tripCode;

        /**
         * This list of doubles gets no length check here, so test it for null and size before
         * indexing.
         */
        @SerializedName("pickup_lat_lng")
        private List<Double> pickupLatLng;

        public String getRoutePolyline() {
            return routePolyline;
        }

        public List<Double> getRouteStats() {
            return routeStats;
        }

        public String getTripCode() {
            return tripCode;
        }

        public List<Double> getPickupLatLng() {
            return pickupLatLng;
        }
    }
}
