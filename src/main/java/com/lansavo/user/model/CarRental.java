/*
 * Holds one rental package as Gson fills it from JSON. Each field is read from the key in its
 * SerializedName annotation, so renaming a Java field is harmless, but changing a key string
 * breaks parsing. Fields whose key is missing from the JSON keep Java defaults: 0.0 for prices,
 * false for selected and null for strings.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * A rental package of a vehicle type with its prices.
 */
public class CarRental {

    @SerializedName("base_price")
    private double basePrice;

    @SerializedName("base_price_distance")
    private double basePriceDistance;

    @SerializedName("base_price_time")
    private double basePriceTime;

    @SerializedName("object_id")
    private String objectId;

    @SerializedName("price_for_total_time")
    private double priceForTotalTime;

    @SerializedName("price_per_unit_distance")
    private double pricePerUnitDistance;

    @SerializedName("type_name")
    private String typeName;

    /**
     * The only field with a setter. setSelected changes this object alone; when parsed, the value
     * comes from the selected key, and is false if that key is absent.
     */
    @SerializedName("selected")
    private boolean selected;

    public double getBasePrice() {
        return basePrice;
    }

    public double getBasePriceDistance() {
        return basePriceDistance;
    }

    public double getBasePriceTime() {
        return basePriceTime;
    }

    public String getObjectId() {
        return objectId;
    }

    public double getPriceForTotalTime() {
        return priceForTotalTime;
    }

    public double getPricePerUnitDistance() {
        return pricePerUnitDistance;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
