/*
 * Holds the current trip's driver, fare, route, payment and promo values in one shared instance
 * that the booking and trip screens write and read. Many fields are reached under several names,
 * so one stored value can come back through a getter whose name suggests other data; for example
 * capacity backs getTripStatus, getProviderStatus and getCarStatus. Writing through one name
 * overwrites what its aliases read, so check the field a setter or getter touches before changing
 * it. reset returns the first group of fields, up to nearbyDriverCount, to empty or zero, but the
 * later fields and paymentMethod, tip, cancellationFee and polyline keep their values.
 * TripLocation.clearDestination also writes paymentStatus here.
 */
package com.lansavo.user.booking;

import com.lansavo.user.model.CorporateDetail;
import com.lansavo.user.model.Country;
import com.lansavo.user.model.Language;

import java.util.ArrayList;

public class TripState {
    /**
     * Created when the class loads; the private constructor keeps it the only instance.
     */
    private static TripState instance = new TripState();

    private String pickupAddress;
    private String dropAddress;
    private String originPlaceId;
    private String destinationPlaceId;
    private String routeSummary;
    private String statusMessage;

    private String driverId;
    /**
     * Written only by setRideStatus(String); the int overload writes capacity instead, so which
     * field a call changes depends on the argument's type.
     */
    private String rideStatus;
    private String vehicleNumber;
    /**
     * Written by setCapacity, setRideStatus(int) and setTripStatus, and read by getCapacity,
     * getTripStatus, getProviderStatus and getCarStatus; the last write wins for all of them.
     */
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
    /**
     * The toll fee, written by setTollFee and read by getTollFee; it is separate from tripNote,
     * which setNote and getNote use.
     */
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

    /**
     * Also returned by getPriceForWaitingTime.
     */
    private double waitingTime;
    private boolean rideActive;
    private int statusCode;
    /**
     * Also returned by getPaymentAmount.
     */
    private double estimatedFare;
    private double totalDistance;
    private double estimatedTime,discount;
    /**
     * TripLocation.clearDestination sets this to 0 as well as reset.
     */
    private int paymentStatus;
    private double surcharge;
    private String currencySymbol;

    private boolean corporateRide;
    /**
     * One list for the whole life of the instance: setStops, setLanguages and reset change its
     * contents instead of replacing it, so a list a caller got from getStops or getLanguages sees
     * those changes.
     */
    private ArrayList<Language> stops=new ArrayList<>();
    private boolean promoApplied;
    /**
     * Backs setAvailableSeats and getAvailableSeats; no accessor uses this field's own name.
     */
    private int maxWaitCount;
    private int retryAttempts;
    /**
     * null until setNearbyDrivers runs, and null again after reset.
     */
    private ArrayList<Country> nearbyDrivers;
    private int nearbyDriverCount;
    /**
     * Also returned by getCorporate; reset leaves it in place.
     */
    private CorporateDetail paymentMethod;
    /**
     * Neither is touched by reset, so a tip or fee from an earlier trip stays until set again.
     */
    private double tip,cancellationFee;
    /**
     * Shared with setCurrency, so storing a currency sign replaces the value getPolyline returns,
     * and setPolyline replaces the currency sign.
     */
    private String polyline;

    // Values read under the names the trip screens use. Where RideDataManager stores a response
    // value in one of the fields above, the getter below reads that field (see each getter).
    private boolean askUserForFixedFare;
    private String providerId;
    private String driverFirstName;
    private String driverLastName;
    private String countryPhoneCode;
    /**
     * Holds text from setNote(String) or a number turned into text by setNote(double).
     */
    private String tripNote;
    private String driverPhotoUrl;
    private int distanceUnit;
    private double total;
    private double remainingPayment;
    private int totalTime;
    private String tripNumber;
    private int tripEndScreen;
    private int isTipPaid;
    private boolean tipEnabled;
    private String currencyCode;
    private String citySetting;
    /**
     * Final and created with the instance, so getUserDetail always returns the same object, and
     * reset does not clear it.
     */
    private final UserDetail userDetail = new UserDetail();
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
     * Stores into the field named note, not tripNote.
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

    public void setStops(ArrayList<Language> stops) {
        // The held list is emptied first and then filled, so passing the list from getStops itself
        // leaves it empty, and a null argument throws at addAll after the old contents are already
        // gone.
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

    public void setAvailableSeats(int availableSeats) {
        // Writes maxWaitCount.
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

    public void setAskUserForFixedFare(boolean askUserForFixedFare) {
        this.askUserForFixedFare = askUserForFixedFare;
    }

    /**
     * The driver's id (provider id).
     */
    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setDriverFirstName(String driverFirstName) {
        this.driverFirstName = driverFirstName;
    }

    public String getDriverFirstName() {
        return driverFirstName;
    }

    public String getFirstName() {
        // Same value as getDriverFirstName.
        return driverFirstName;
    }

    public void setDriverLastName(String driverLastName) {
        this.driverLastName = driverLastName;
    }

    public String getDriverLastName() {
        return driverLastName;
    }

    public String getLastName() {
        // Same value as getDriverLastName.
        return driverLastName;
    }

    /**
     * The driver's country dialling code, put before getPhone when calling the driver.
     */
    public void setCountryPhoneCode(String countryPhoneCode) {
        this.countryPhoneCode = countryPhoneCode;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    /**
     * The driver's phone, stored by RideDataManager through setPlaceName.
     */
    public String getPhone() {
        return placeName;
    }

    public void setNote(String tripNote) {
        this.tripNote = tripNote;
    }

    /**
     * A fare estimate is kept as the note's text; getNote reads it (null until one is set).
     */
    public void setNote(double note) {
        // String.valueOf of a double always keeps a decimal part: 12.5 becomes "12.5" and 10
        // becomes "10.0".
        this.tripNote = String.valueOf(note);
    }

    public String getNote() {
        return tripNote;
    }

    /**
     * The destination address of the trip being booked (read as getDropAddress).
     */
    public void setPendingData(String pendingData) {
        this.dropAddress = pendingData;
    }

    /**
     * The driver's photo with the image host before it.
     */
    public void setDriverPhotoUrl(String driverPhotoUrl) {
        this.driverPhotoUrl = driverPhotoUrl;
    }

    public String getDriverPhotoUrl() {
        return driverPhotoUrl;
    }

    /**
     * The driver's photo path as the trip status sends it (setDriverPhoto).
     */
    public String getDriverPicture() {
        return driverPhoto;
    }

    /**
     * 0 card, 1 cash; one stored value with childSeats, which the trip screen's payment picker
     * reads.
     */
    public void setPaymentMode(int paymentMode) {
        this.childSeats = paymentMode;
    }

    public int getPaymentMode() {
        // Returns 0 after reset, which the mode values above read as card.
        return childSeats;
    }

    public int getPaymentMethodType() {
        // Reads paymentType from setPaymentType, not the CorporateDetail from getPaymentMethod.
        return paymentType;
    }

    /**
     * The status of the trip (1 accepted, 2 driver started, 4 arrived, 6 started, 9 ended). One
     * stored value with capacity: RideDataManager stores it at launch through setCapacity and on
     * every trip status reply through setRideStatus(int); the trip screens write 1 or 2 when they
     * leave the trip.
     */
    public void setRideStatus(int rideStatus) {
        // Chosen over setRideStatus(String) when the argument is an int; it writes capacity and
        // leaves rideStatus as it was.
        this.capacity = rideStatus;
    }

    public void setTripStatus(int tripStatus) {
        // Same slot as setCapacity and setRideStatus(int).
        this.capacity = tripStatus;
    }

    public int getTripStatus() {
        // Returns 0 after reset, which is none of the status values listed above.
        return capacity;
    }

    public int getProviderStatus() {
        return capacity;
    }

    /**
     * The user's status: 0 none, 1 on a trip, 2 waiting; stored through setPaymentStatus.
     */
    public int getUserStatus() {
        return paymentStatus;
    }

    public void setDistanceUnit(int distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public void setTotal(double total) {
        this.total = total;
    }

    public double getTotal() {
        return total;
    }

    public void setRemainingPayment(double remainingPayment) {
        this.remainingPayment = remainingPayment;
    }

    public double getRemainingPayment() {
        return remainingPayment;
    }

    /**
     * The trip's fare as last estimated.
     */
    public double getPaymentAmount() {
        return estimatedFare;
    }

    /**
     * Stored through setEstimatedTime.
     */
    public double getPromoBonus() {
        return estimatedTime;
    }

    /**
     * Stored through setTotalDistance.
     */
    public double getReferralBonus() {
        return totalDistance;
    }

    public double getPriceForWaitingTime() {
        return waitingTime;
    }

    /**
     * Seconds of waiting; stored through setPassengerCount.
     */
    public int getWaitingSeconds() {
        return passengerCount;
    }

    /**
     * Minutes after which waiting is charged; stored through setVehicleModel.
     */
    public String getWaitingMinutes() {
        return vehicleModel;
    }

    /**
     * Minutes since the trip started.
     */
    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTripNumber(String tripNumber) {
        this.tripNumber = tripNumber;
    }

    public String getTripNumber() {
        return tripNumber;
    }

    /**
     * 1 when the end of the trip returns to the map, else the invoice is shown.
     */
    public void setTripEndScreen(int tripEndScreen) {
        this.tripEndScreen = tripEndScreen;
    }

    public int getTripEndScreen() {
        return tripEndScreen;
    }

    public void setIsTipPaid(int isTipPaid) {
        this.isTipPaid = isTipPaid;
    }

    public int getIsTipPaid() {
        return isTipPaid;
    }

    public void setTipEnabled(boolean tipEnabled) {
        this.tipEnabled = tipEnabled;
    }

    public boolean isTipEnabled() {
        return tipEnabled;
    }

    /**
     * 1 when a promo is used on the trip (setPromoApplied), else 0.
     */
    public int getPromoState() {
        // true gives 1 and false gives 0; getPromoStatus below returns the same.
        return promoApplied ? 1 : 0;
    }

    public int getPromoStatus() {
        return promoApplied ? 1 : 0;
    }

    /**
     * The trip's status text (setStatusMessage).
     */
    public String getTripInfo() {
        return statusMessage;
    }

    public String getCarStatus() {
        // The status as text, so 4 gives "4" and after reset it gives "0".
        return String.valueOf(capacity);
    }

    /**
     * The vehicle's map pin image; stored through setCurrencySymbol.
     */
    public String getVehicleImageUrl() {
        return currencySymbol;
    }

    /**
     * Pickup position: index 0 and 1 of the trip's source location (setBaseRate, setPerKmRate).
     */
    public double getDriverLat() {
        return baseRate;
    }

    public double getDriverLng() {
        return perKmRate;
    }

    /**
     * Destination: index 0 and 1 of the trip's destination (setPerMinuteRate, setBaseFare).
     */
    public double getDestLat() {
        return perMinuteRate;
    }

    public double getDestLng() {
        return baseFare;
    }

    public String getDestAddress() {
        // Same field as getDropAddress and setPendingData.
        return dropAddress;
    }

    /**
     * Time and distance of the fare estimate (setAttempts, setCommissionRate).
     */
    public int getEstimatedMinutes() {
        return attempts;
    }

    public double getEstimatedDistance() {
        return commissionRate;
    }

    public String getEta() {
        // The minutes as text, so 12 gives "12".
        return String.valueOf(attempts);
    }

    public String getDistance() {
        // Text of a double, so 3.5 gives "3.5" and 3 gives "3.0".
        return String.valueOf(commissionRate);
    }

    /**
     * The driver's rate, formatted (setRouteSummary).
     */
    public String getRating() {
        return routeSummary;
    }

    public CorporateDetail getCorporate() {
        return paymentMethod;
    }

    /**
     * The city's currency sign, kept where FareEstimateCallback reads it (getPolyline).
     */
    public void setCurrency(String currency) {
        this.polyline = currency;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public void setCitySetting(String citySetting) {
        this.citySetting = citySetting;
    }

    /**
     * The same list as getStops.
     */
    public ArrayList<Language> getLanguages() {
        return stops;
    }

    public void setLanguages(ArrayList<Language> languages) {
        // Goes through setStops, so the held list is kept and emptied before the new elements are
        // added.
        setStops(languages);
    }

    public UserDetail getUserDetail() {
        return userDetail;
    }

    /**
     * Settings of the signed-in user that the trip screens change locally.
     */
    public static class UserDetail {
        private int driverVisibility;

        public void setDriverVisibility(int driverVisibility) {
            this.driverVisibility = driverVisibility;
        }
    }

    /**
     * Private, so the instance created with the class is the only one.
     */
    private TripState() {
    }

    /**
     * Strings go to "" rather than their first value of null, numbers to 0 and flags to false, so
     * after reset these getters return "" where before any set they returned null.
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
        // Cleared in place, so callers holding the list see it empty.
        stops.clear();
        promoApplied = false;
        maxWaitCount = 0;
        retryAttempts = 0;
        // Set to null rather than emptied, so getNearbyDrivers callers must handle null.
        nearbyDrivers = null;
        nearbyDriverCount = 0;
    }
}
