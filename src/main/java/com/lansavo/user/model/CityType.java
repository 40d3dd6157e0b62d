/*
 * A vehicle type as Gson parses it, with its rental packages nested as CarRental objects and its
 * display data as a TypeDetails object. Every key is mapped through its annotation. Apart from the
 * public active field, values are reachable only through getters, and the class has no setters.
 * Prices, fares and taxes are doubles, so a missing key reads as 0.0.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A vehicle type offered in a city, with its rates.
 */
public class CityType {

    /**
     * Public with no getter, so callers read and write it directly; Gson also fills it from the
     * active key.
     */
    @SerializedName("active")
    public boolean active;

    /**
     * Starts as an empty list, so when the JSON has no car_rentals key the getter returns an empty
     * list rather than null. getCarRentals returns this same list object, so changes a caller
     * makes to it show up here.
     */
    @SerializedName("car_rentals")
    private ArrayList<CarRental> carRentals = new ArrayList<>();

    @SerializedName("base_price")
    private double basePrice;

    @SerializedName("base_price_distance")
    private double basePriceDistance;

    @SerializedName("base_price_time")
    private double basePriceTime;

    @SerializedName("min_fare")
    private double minFare;

    @SerializedName("object_id")
    private String objectId;

    @SerializedName("price_for_total_time")
    private double priceForTotalTime;

    @SerializedName("price_for_waiting_time")
    private double priceForWaitingTime;

    @SerializedName("price_per_unit_distance")
    private double pricePerUnitDistance;

    @SerializedName("selected_index")
    private int selectedIndex;

    @SerializedName("tax")
    private double tax;

    @SerializedName("type_details")
    private TypeDetails typeDetails;

    @SerializedName("type_name")
    private String typeName;

    @SerializedName("user_tax")
    private double userTax;

    public ArrayList<CarRental> getCarRentals() {
        return carRentals;
    }

    public double getBasePrice() {
        return basePrice;
    }

    public double getBasePriceDistance() {
        return basePriceDistance;
    }

    public double getBasePriceTime() {
        return basePriceTime;
    }

    public double getMinFare() {
        return minFare;
    }

    public String getObjectId() {
        return objectId;
    }

    public double getPriceForTotalTime() {
        return priceForTotalTime;
    }

    public double getPriceForWaitingTime() {
        return priceForWaitingTime;
    }

    public double getPricePerUnitDistance() {
        return pricePerUnitDistance;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public double getTax() {
        return tax;
    }

    public TypeDetails getTypeDetails() {
        return typeDetails;
    }

    public String getTypeName() {
        return typeName;
    }

    public double getUserTax() {
        return userTax;
    }
}
