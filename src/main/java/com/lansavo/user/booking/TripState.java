package com.lansavo.user.booking;

import com.lansavo.user.model.CorporateDetail;
import com.lansavo.user.model.Country;
import com.lansavo.user.model.Language;

import java.util.ArrayList;

/**
 * Process-wide singleton for the booking, driver and fare details of the current ride. It is
 * created eagerly and shared by every caller without synchronization.
 */
public class TripState {
    private static TripState instance = new TripState();

    private String pickupAddress;
    private String dropAddress;
    private String originPlaceId;
    private String destinationPlaceId;
    private String routeSummary;
    private String statusMessage;

    private String driverId;
    private String rideStatus;
    private String vehicleNumber;
    private int capacity;
    private int surgeLevel;

    private int pendingRequests;

    private double baseRate;
    private double perKmRate;
    private double perMinuteRate;
    private double baseFare;

    private String placeName;
    private int stopCount;
    private String couponCode;
    private double commissionRate;

    private int attempts;
    private double note;
    private String driverRating2;

    private int childSeats;
    private double driverRating;
    private int paymentType;
    private String driverName;
    private String driverPhone;
    private String driverPhoto;
    private int passengerCount;
    private String vehicleModel;

    private double waitingTime;
    private boolean rideActive;
    private int statusCode;
    private double estimatedFare;
    private double totalDistance;
    private double estimatedTime,discount;
    private int paymentStatus;
    private double surcharge;
    private String currencySymbol;

    private boolean corporateRide;
    /**
     * This list object is created once and never replaced. setStops and reset only change its
     * contents, so a reference taken from getStops sees later updates.
     */
    private ArrayList<Language> stops=new ArrayList<>();
    private boolean promoApplied;
    private int maxWaitCount;
    private int retryAttempts;
    /**
     * Starts as null, and reset sets it back to null rather than emptying it, so readers must
     * null-check.
     */
    private ArrayList<Country> nearbyDrivers;
    private int nearbyDriverCount;
    private CorporateDetail paymentMethod;
    private double tip,cancellationFee;
    private String polyline;
    /**
     * Never returns null, because instance is assigned when the class loads and nothing in this
     * class reassigns it.
     */
    public static TripState getInstance() {
        return instance;
    }

    public boolean isPromoApplied() {
        return promoApplied;
    }

    public void setPromoApplied(boolean promoApplied) {
        this.promoApplied = promoApplied;
    }

    public void setBaseRate(double baseRate) {
        this.baseRate = baseRate;
    }

    public double getBaseRate() {
        return baseRate;
    }

    public void setCorporateRide(boolean corporateRide) {
        this.corporateRide = corporateRide;
    }

    public void setDestinationPlaceId(String destinationPlaceId) {
        this.destinationPlaceId = destinationPlaceId;
    }

    /**
     * TripLocation.clearDestination calls this with 0.
     */
    public void setPaymentStatus(int paymentStatus) {
        this.paymentStatus = paymentStatus;
    }

    public void setCancellationFee(double cancellationFee) {
        this.cancellationFee = cancellationFee;
    }

    public String getDestinationPlaceId() {
        return destinationPlaceId;
    }

    public void setRouteSummary(String routeSummary) {
        this.routeSummary = routeSummary;
    }

    public double getTotalDistance() {
        return totalDistance;
    }

    public boolean isCorporateRide() {
        return corporateRide;
    }

    public void setPaymentType(int paymentType) {
        this.paymentType = paymentType;
    }

    public void setPaymentMethod(CorporateDetail paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    /**
     * The value goes into the field named note, and getTollFee reads the same field.
     */
    public void setTollFee(double note) {
        this.note = note;
    }

    public void setRideStatus(String rideStatus) {
        this.rideStatus = rideStatus;
    }

    public String getRouteSummary() {
        return routeSummary;
    }

    public ArrayList<Country> getNearbyDrivers() {
        return nearbyDrivers;
    }

    public void setNearbyDrivers(ArrayList<Country> nearbyDrivers) {
        this.nearbyDrivers = nearbyDrivers;
    }

    public double getPerKmRate() {
        return perKmRate;
    }

    public double getCancellationFee() {
        return cancellationFee;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setVehicleModel(String vehicleModel) {
        this.vehicleModel = vehicleModel;
    }

    public int getAttempts() {
        return attempts;
    }

    public int getNearbyDriverCount() {
        return nearbyDriverCount;
    }

    public void setBaseFare(double baseFare) {
        this.baseFare = baseFare;
    }

    public void setPassengerCount(int passengerCount) {
        this.passengerCount = passengerCount;
    }

    public int getPassengerCount() {
        return passengerCount;
    }

    public double getBaseFare() {
        return baseFare;
    }

    public void setNearbyDriverCount(int nearbyDriverCount) {
        this.nearbyDriverCount = nearbyDriverCount;
    }

    public void setPendingRequests(int pendingRequests) {
        this.pendingRequests = pendingRequests;
    }

    public void setPlaceName(String placeName) {
        this.placeName = placeName;
    }

    public void setDropAddress(String dropAddress) {
        this.dropAddress = dropAddress;
    }

    public String getVehicleModel() {
        return vehicleModel;
    }

    public String getDriverPhoto() {
        return driverPhoto;
    }

    public double getEstimatedFare() {
        return estimatedFare;
    }

    public String getDriverName() {
        return driverName;
    }

    public void setOriginPlaceId(String originPlaceId) {
        this.originPlaceId = originPlaceId;
    }

    public String getPlaceName() {
        return placeName;
    }

    public double getEstimatedTime() {
        return estimatedTime;
    }

    public int getPendingRequests() {
        return pendingRequests;
    }

    public void setVehicleNumber(String vehicleNumber) {
        this.vehicleNumber = vehicleNumber;
    }

    public CorporateDetail getPaymentMethod() {
        return paymentMethod;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public int getPaymentStatus() {
        return paymentStatus;
    }

    public void setDriverPhone(String driverPhone) {
        this.driverPhone = driverPhone;
    }

    public boolean isRideActive() {
        return rideActive;
    }

    public int getStopCount() {
        return stopCount;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public String getRideStatus() {
        return rideStatus;
    }

    public String getOriginPlaceId() {
        return originPlaceId;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }

    public void setCouponCode(String couponCode) {
        this.couponCode = couponCode;
    }

    public String getCouponCode() {
        return couponCode;
    }

    public String getDriverId() {
        return driverId;
    }

    /**
     * Returns the stored list itself, not a copy. A caller that modifies it changes the stops held
     * here.
     */
    public ArrayList<Language> getStops(){
        return stops;
    }

    public void setRetryAttempts(int retryAttempts) {
        this.retryAttempts = retryAttempts;
    }

    public int getRetryAttempts() {
        return retryAttempts;
    }

    public void setDriverPhoto(String driverPhoto) {
        this.driverPhoto = driverPhoto;
    }

    public double getSurcharge() {
        return surcharge;
    }

    public void setChildSeats(int childSeats) {
        this.childSeats = childSeats;
    }

    public String getDriverPhone() {
        return driverPhone;
    }

    public double getCommissionRate() {
        return commissionRate;
    }

    public void setDriverRating(double driverRating) {
        this.driverRating = driverRating;
    }

    public int getPaymentType() {
        return paymentType;
    }

    /**
     * Copies the elements into the existing list instead of keeping the argument, so later changes
     * to the caller's list don't reach this state. Passing the list from getStops leaves it empty,
     * because it is cleared before it is copied. Passing null throws from addAll after the old
     * stops are already gone.
     */
    public void setStops(ArrayList<Language> stops) {
        this.stops.clear();
        this.stops.addAll(stops);
    }

    public String getDropAddress() {
        return dropAddress;
    }

    public int getSurgeLevel() {
        return surgeLevel;
    }

    public double getPerMinuteRate() {
        return perMinuteRate;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public void setWaitingTime(double waitingTime) {
        this.waitingTime = waitingTime;
    }

    public void setEstimatedTime(double estimatedTime) {
        this.estimatedTime = estimatedTime;
    }

    public double getDiscount() {
        return discount;
    }

    public String getPickupAddress() {
        return pickupAddress;
    }

    public String getPolyline() {
        return polyline;
    }

    public void setPickupAddress(String pickupAddress) {
        this.pickupAddress = pickupAddress;
    }

    public void setPerKmRate(double perKmRate) {
        this.perKmRate = perKmRate;
    }

    public void setDriverRating2(String driverRating2) {
        this.driverRating2 = driverRating2;
    }

    public void setDiscount(double discount) {
        this.discount = discount;
    }

    public void setPerMinuteRate(double perMinuteRate) {
        this.perMinuteRate = perMinuteRate;
    }

    public void setStopCount(int stopCount) {
        this.stopCount = stopCount;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public int getChildSeats() {
        return childSeats;
    }

    public void setEstimatedFare(double estimatedFare) {
        this.estimatedFare = estimatedFare;
    }

    public String getDriverRating2() {
        return driverRating2;
    }

    public void setTotalDistance(double totalDistance) {
        this.totalDistance = totalDistance;
    }

    /**
     * Stored in maxWaitCount, which getAvailableSeats returns.
     */
    public void setAvailableSeats(int availableSeats) {
        this.maxWaitCount = availableSeats;
    }

    public double getWaitingTime() {
        return waitingTime;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public void setRideActive(boolean rideActive) {
        this.rideActive = rideActive;
    }

    public double getTip() {
        return tip;
    }

    public void setTip(double tip) {
        this.tip = tip;
    }

    public void setPolyline(String polyline) {
        this.polyline = polyline;
    }

    public int getAvailableSeats() {
        return maxWaitCount;
    }

    public double getDriverRating() {
        return driverRating;
    }

    public void setSurgeLevel(int surgeLevel) {
        this.surgeLevel = surgeLevel;
    }

    public void setDriverId(String driverId) {
        this.driverId = driverId;
    }

    public void setCommissionRate(double commissionRate) {
        this.commissionRate = commissionRate;
    }

    public void setAttempts(int attempts) {
        this.attempts = attempts;
    }

    public double getTollFee() {
        return note;
    }

    public void setSurcharge(double surcharge) {
        this.surcharge = surcharge;
    }

    /**
     * Private so that getInstance is the only way to obtain the state.
     */
    private TripState() {
    }

    /**
     * Strings go to "" and numbers to 0 instead of null. polyline, tip, cancellationFee and
     * paymentMethod are not touched and keep their values across a reset.
     */
    public void reset() {
        pickupAddress = "";
        dropAddress = "";
        originPlaceId = "";
        destinationPlaceId = "";
        routeSummary = "";
        statusMessage = "";
        driverId = "";
        rideStatus = "";
        vehicleNumber = "";
        capacity = 0;
        surgeLevel = 0;
        pendingRequests = 0;
        baseRate = 0;
        perKmRate = 0;
        perMinuteRate = 0;
        baseFare = 0;
        placeName = "";
        stopCount = 0;
        couponCode = "";
        commissionRate = 0;
        attempts = 0;
        note = 0;
        driverRating2 = "";
        childSeats = 0;
        driverRating = 0;
        paymentType = 0;
        driverName = "";
        driverPhone = "";
        driverPhoto = "";
        passengerCount = 0;
        vehicleModel = "";
        waitingTime = 0;
        rideActive = false;
        statusCode = 0;
        estimatedFare = 0;
        totalDistance = 0;
        estimatedTime = 0;
        discount = 0;
        paymentStatus = 0;
        surcharge = 0;
        currencySymbol = "";
        corporateRide = false;
        // Empties the shared list in place, so references obtained earlier through getStops see it
        // empty.
        stops.clear();
        promoApplied = false;
        // maxWaitCount is the field behind getAvailableSeats.
        maxWaitCount = 0;
        retryAttempts = 0;
        nearbyDrivers = null;
        nearbyDriverCount = 0;
    }
}
