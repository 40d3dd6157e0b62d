/*
 * Mirrors one trip record field by field for Gson: each @SerializedName names the JSON key. Money
 * and measurements come in as doubles, flags and codes as ints or booleans, and coordinates as
 * lists of Double. The class holds no logic. Each getter hands back the field exactly as parsed,
 * and a key missing from the JSON leaves null, 0 or false.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A trip as the server sends it: addresses, coordinates, fare lines and invoice flags.
 */
public class BookingModel {

    /**
     * address is a separate key from source_address and destination_address; nothing here fills
     * one from another.
     */
    @SerializedName("address")
    private String address;

    /**
     * Fare parts (base, distance, time, waiting, surge, tax, toll, tip, discounts and bonuses) are
     * stored as sent. The class never adds them up, so total and total_fare are the server's
     * figures, not sums computed here.
     */
    @SerializedName("base_fare")
    private double baseFare;

    @SerializedName("base_rate")
    private double baseRate;

    @SerializedName("car_rental_id")
    private String carRentalId;

    @SerializedName("card_payment")
    private double cardPayment;

    @SerializedName("cash_payment")
    private double cashPayment;

    /**
     * Three separate currency keys; none is derived from another.
     */
    @SerializedName("currency")
    private String currency;

    @SerializedName("currency_code")
    private String currencyCode;

    @SerializedName("currency_symbol")
    private String currencySymbol;

    /**
     * Dates and times stay raw strings, as does time_zone; no parsing or zone conversion happens
     * in this class.
     */
    @SerializedName("date_time")
    private String dateTime;

    @SerializedName("destination_address")
    private String destinationAddress;

    /**
     * Coordinate lists keep the element order of the JSON array; they are null when the key is
     * missing and empty for []. destination_coordinates and destination_location are read from two
     * separate keys.
     */
    @SerializedName("destination_coordinates")
    private List<Double> destinationCoordinates;

    @SerializedName("destination_location")
    private List<Double> destinationLocation;

    @SerializedName("discount")
    private double discount;

    @SerializedName("distance")
    private double distance;

    @SerializedName("distance_cost")
    private double distanceCost;

    /**
     * distance_unit and unit are separate int keys, and their codes are not interpreted here.
     */
    @SerializedName("distance_unit")
    private int distanceUnit;

    @SerializedName("driver_photo")
    private String driverPhoto;

    @SerializedName("estimated_fare")
    private double estimatedFare;

    @SerializedName("fixed_price")
    private double fixedPrice;

    /**
     * The invoice flags are ints, so a JSON true/false in these keys makes Gson fail rather than
     * map to 1 or 0.
     */
    @SerializedName("invoice_flag")
    private int invoiceFlag;

    @SerializedName("invoice_link_flag")
    private int invoiceLinkFlag;

    @SerializedName("invoice_number")
    private String invoiceNumber;

    @SerializedName("min_fare_flag")
    private int minFareFlag;

    /**
     * Parsed as a double, so a whole count such as 3 is held as 3.0.
     */
    @SerializedName("nearby_driver_count")
    private double nearbyDriverCount;

    @SerializedName("note")
    private String note;

    /**
     * payment_mode and payment_type are distinct int keys, kept as raw codes.
     */
    @SerializedName("payment_mode")
    private int paymentMode;

    @SerializedName("payment_type")
    private int paymentType;

    @SerializedName("pickup_coordinates")
    private List<Double> pickupCoordinates;

    @SerializedName("promo_bonus")
    private double promoBonus;

    @SerializedName("provider_rated")
    private int providerRated;

    @SerializedName("referral_bonus")
    private double referralBonus;

    /**
     * remaining_payment, card_payment, cash_payment and wallet_payment arrive as separate amounts.
     * The class does not check them against the total.
     */
    @SerializedName("remaining_payment")
    private double remainingPayment;

    /**
     * A raw status code, not decoded in this class.
     */
    @SerializedName("ride_status")
    private int rideStatus;

    @SerializedName("source_address")
    private String sourceAddress;

    @SerializedName("source_location")
    private List<Double> sourceLocation;

    @SerializedName("status_message")
    private String statusMessage;

    @SerializedName("surge_fee")
    private double surgeFee;

    /**
     * A multiplier rather than an amount. surge_fee holds the amount, and neither is computed from
     * the other here.
     */
    @SerializedName("surge_multiplier")
    private double surgeMultiplier;

    @SerializedName("tax")
    private double tax;

    @SerializedName("time_cost")
    private double timeCost;

    @SerializedName("time_zone")
    private String timeZone;

    @SerializedName("tip_amount")
    private double tipAmount;

    @SerializedName("toll_amount")
    private double tollAmount;

    @SerializedName("total")
    private double total;

    @SerializedName("total_fare")
    private double totalFare;

    @SerializedName("trip_date")
    private String tripDate;

    /**
     * trip_id is a string and trip_number an int. They come from two keys, and neither is derived
     * from the other here.
     */
    @SerializedName("trip_id")
    private String tripId;

    @SerializedName("trip_number")
    private int tripNumber;

    /**
     * trip_time is a double, while total_time further down is an int read from its own key.
     */
    @SerializedName("trip_time")
    private double tripTime;

    @SerializedName("trip_type")
    private int tripType;

    @SerializedName("trip_type_amount")
    private double tripTypeAmount;

    @SerializedName("unit")
    private int unit;

    @SerializedName("user_city_tax")
    private double userCityTax;

    @SerializedName("user_miscellaneous_fee")
    private double userMiscellaneousFee;

    /**
     * user_rated and provider_rated are ints read as sent, not booleans.
     */
    @SerializedName("user_rated")
    private int userRated;

    @SerializedName("vehicle_name")
    private String vehicleName;

    @SerializedName("vehicle_number")
    private String vehicleNumber;

    @SerializedName("waiting_time_cost")
    private double waitingTimeCost;

    @SerializedName("wallet_payment")
    private double walletPayment;

    /**
     * Three fixed-price keys: fixed_fare and is_fixed_price are booleans, while fixed_price is an
     * amount.
     */
    @SerializedName("fixed_fare")
    private boolean fixedFare;

    @SerializedName("is_fixed_price")
    private boolean isFixedPrice;

    /**
     * A boolean key alongside the int ride_status; the class keeps both without linking them.
     */
    @SerializedName("ride_active")
    private boolean rideActive;

    @SerializedName("provider_id")
    private String providerId;

    @SerializedName("total_time")
    private int totalTime;

    /**
     * is_tip_paid is an int and tip_enabled a boolean, so the two tip flags are tested
     * differently.
     */
    @SerializedName("is_tip_paid")
    private int isTipPaid;

    @SerializedName("tip_enabled")
    private boolean tipEnabled;

    @SerializedName("trip_end_screen")
    private int tripEndScreen;

    public String getAddress() {
        return address;
    }

    public String getProviderId() {
        return providerId;
    }

    public double getBaseFare() {
        return baseFare;
    }

    public double getBaseRate() {
        return baseRate;
    }

    public String getCarRentalId() {
        return carRentalId;
    }

    public double getCardPayment() {
        return cardPayment;
    }

    public double getCashPayment() {
        return cashPayment;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getCurrencySymbol() {
        return currencySymbol;
    }

    public String getDateTime() {
        return dateTime;
    }

    public String getDestinationAddress() {
        return destinationAddress;
    }

    /**
     * Returns the list itself, not a copy, so changing it changes this model. The same holds for
     * every List getter.
     */
    public List<Double> getDestinationCoordinates() {
        return destinationCoordinates;
    }

    public List<Double> getDestinationLocation() {
        return destinationLocation;
    }

    public double getDiscount() {
        return discount;
    }

    public double getDistance() {
        return distance;
    }

    public double getDistanceCost() {
        return distanceCost;
    }

    public int getDistanceUnit() {
        return distanceUnit;
    }

    public String getDriverPhoto() {
        return driverPhoto;
    }

    public double getEstimatedFare() {
        return estimatedFare;
    }

    /**
     * Returns the amount from fixed_price. The boolean from is_fixed_price comes from isFixedPrice
     * below.
     */
    public double getFixedPrice() {
        return fixedPrice;
    }

    public int getInvoiceFlag() {
        return invoiceFlag;
    }

    public int getInvoiceLinkFlag() {
        return invoiceLinkFlag;
    }

    public String getInvoiceNumber() {
        return invoiceNumber;
    }

    public int getMinFareFlag() {
        return minFareFlag;
    }

    public double getNearbyDriverCount() {
        return nearbyDriverCount;
    }

    public String getNote() {
        return note;
    }

    public int getPaymentMode() {
        return paymentMode;
    }

    public int getPaymentType() {
        return paymentType;
    }

    public List<Double> getPickupCoordinates() {
        return pickupCoordinates;
    }

    public double getPromoBonus() {
        return promoBonus;
    }

    public int getProviderRated() {
        return providerRated;
    }

    public double getReferralBonus() {
        return referralBonus;
    }

    public double getRemainingPayment() {
        return remainingPayment;
    }

    public int getRideStatus() {
        return rideStatus;
    }

    public String getSourceAddress() {
        return sourceAddress;
    }

    public List<Double> getSourceLocation() {
        return sourceLocation;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public double getSurgeFee() {
        return surgeFee;
    }

    public double getSurgeMultiplier() {
        return surgeMultiplier;
    }

    public double getTax() {
        return tax;
    }

    public double getTimeCost() {
        return timeCost;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public double getTipAmount() {
        return tipAmount;
    }

    public double getTollAmount() {
        return tollAmount;
    }

    public double getTotal() {
        return total;
    }

    public double getTotalFare() {
        return totalFare;
    }

    public String getTripDate() {
        return tripDate;
    }

    public String getTripId() {
        return tripId;
    }

    public int getTripNumber() {
        return tripNumber;
    }

    public double getTripTime() {
        return tripTime;
    }

    public int getTripType() {
        return tripType;
    }

    public double getTripTypeAmount() {
        return tripTypeAmount;
    }

    public int getUnit() {
        return unit;
    }

    public double getUserCityTax() {
        return userCityTax;
    }

    public double getUserMiscellaneousFee() {
        return userMiscellaneousFee;
    }

    public int getUserRated() {
        return userRated;
    }

    public String getVehicleName() {
        return vehicleName;
    }

    public String getVehicleNumber() {
        return vehicleNumber;
    }

    public double getWaitingTimeCost() {
        return waitingTimeCost;
    }

    public double getWalletPayment() {
        return walletPayment;
    }

    public boolean isFixedFare() {
        return fixedFare;
    }

    /**
     * Reads the is_fixed_price boolean, not the fixed_price amount and not fixed_fare.
     */
    public boolean isFixedPrice() {
        return isFixedPrice;
    }

    public boolean isRideActive() {
        return rideActive;
    }

    public int getTotalTime() {
        return totalTime;
    }

    /**
     * Returns the raw int of is_tip_paid; this is not a boolean getter.
     */
    public int getIsTipPaid() {
        return isTipPaid;
    }

    public boolean isTipEnabled() {
        return tipEnabled;
    }

    /**
     * Returns the trip_end_screen code as the int parsed, with no mapping.
     */
    public int getTripEndScreen() {
        return tripEndScreen;
    }
}
