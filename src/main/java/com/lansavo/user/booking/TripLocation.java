/*
 * Holds the pickup and destination chosen for the trip being booked, each as place id, address and
 * map position, along with the route, trip code and waypoint data. All of it lives in one shared
 * instance from getInstance, so values written on one screen stay until a clear method runs. The
 * clear methods work in groups, and reset runs only clearPickup and clearDestination.
 * clearDestination also writes TripState, so clearing here changes state there too.
 */
package com.lansavo.user.booking;

import com.google.android.gms.maps.model.LatLng;

public class TripLocation {
    /**
     * Created when the class loads, and the private constructor keeps it the only instance, so
     * every getInstance caller sees the same fields.
     */
    private static TripLocation instance = new TripLocation();

    private String pickupPlaceId;
    private String pickupAddress;
    private LatLng pickupLatLng;

    private String destinationPlaceId;
    private String destinationAddress;
    private LatLng destinationLatLng;

    private String countryCode;

    private String tripCode;
    private String waypointsJson;

    private String routePolyline;
    private String routeJson;
    private String routeSummary;
    /**
     * Both are set to 0 by clearRoute and are also 0 before any route is stored.
     */
    private double distanceMeters;
    private double durationSeconds;

    /**
     * A position separate from pickup and destination; clearCoordinates zeroes it together with
     * the trip code and waypoints.
     */
    private double latitude;
    private double longitude;

    private TripLocation() {
    }

    public static TripLocation getInstance() {
        return instance;
    }

    public void setPickupPlaceId(String pickupPlaceId) {
        this.pickupPlaceId = pickupPlaceId;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getDestinationPlaceId() {
        return destinationPlaceId;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    public void setDestinationPlaceId(String destinationPlaceId) {
        this.destinationPlaceId = destinationPlaceId;
    }

    public void setRoutePolyline(String routePolyline) {
        this.routePolyline = routePolyline;
    }

    public void setDestinationLatLng(LatLng destinationLatLng) {
        this.destinationLatLng = destinationLatLng;
    }

    public void setDurationSeconds(double durationSeconds) {
        this.durationSeconds = durationSeconds;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    /**
     * Only pickup and destination are cleared. Route fields, trip code, waypoints, coordinates,
     * route summary and country code keep their values, so a new booking that needs those empty
     * must also call clearRoute or clearCoordinates.
     */
    public void reset() {
        clearPickup();
        clearDestination();
    }

    public String getWaypointsJson() {
        return waypointsJson;
    }

    public void setDestinationAddress(String destinationAddress) {
        this.destinationAddress = destinationAddress;
    }

    public String getPickupPlaceId() {
        return pickupPlaceId;
    }

    public void setTripCode(String tripCode) {
        this.tripCode = tripCode;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setRouteSummary(String routeSummary) {
        this.routeSummary = routeSummary;
    }

    public double getDistanceMeters() {
        return distanceMeters;
    }

    public void setRouteJson(String routeJson) {
        this.routeJson = routeJson;
    }

    public void setWaypointsJson(String waypointsJson) {
        this.waypointsJson = waypointsJson;
    }

    /**
     * Strings become "" rather than null, so after a clear the getters return "", while before any
     * set they return null; routeSummary is left as it was.
     */
    public void clearRoute() {
        setRoutePolyline("");
        setDistanceMeters(0);
        setDurationSeconds(0);
        setRouteJson("");
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public LatLng getPickupLatLng() {
        return pickupLatLng;
    }

    public LatLng getDestinationLatLng() {
        return destinationLatLng;
    }

    /**
     * Also sets TripState's paymentStatus to 0, which TripState.getUserStatus reads, so clearing a
     * destination resets the user status as well.
     */
    public void clearDestination() {
        setDestinationLatLng(null);
        setDestinationAddress("");
        setDestinationPlaceId("");
        TripState.getInstance().setPaymentStatus(0);
    }

    public void setPickupLatLng(LatLng pickupLatLng) {
        this.pickupLatLng = pickupLatLng;
    }

    public void setDistanceMeters(double distanceMeters) {
        this.distanceMeters = distanceMeters;
    }

    public double getDurationSeconds() {
        return durationSeconds;
    }

    public String getRoutePolyline() {
        return routePolyline;
    }

    public String getTripCode() {
        return tripCode;
    }

    public void clearPickup() {
        // The position becomes null while address and place id become "", so readers of
        // getPickupLatLng must handle null.
        setPickupLatLng(null);
        setPickupAddress("");
        setPickupPlaceId("");
    }

    public String getRouteJson() {
        return routeJson;
    }

    /**
     * Leaves pickup, destination and route untouched.
     */
    public void clearCoordinates() {
        setTripCode("");
        setLatitude(0);
        setLongitude(0);
        setWaypointsJson("");
    }

    /**
     * The destination address waiting to be copied to TripState once the trip is created.
     */
    public String getPendingData() {
        return destinationAddress;
    }

    public String getRouteSummary() {
        return routeSummary;
    }
}
