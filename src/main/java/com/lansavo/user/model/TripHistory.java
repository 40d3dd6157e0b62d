/*
 * A history row as Gson parses it from the annotated keys; dateHeader is the only field with a
 * setter. The cancelled and completed markers are ints, not booleans. total is a double kept apart
 * from the currency and currencyCode strings.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * One past trip in the user's history list.
 */
public class TripHistory {

    @SerializedName("currency")
    private String currency;

    @SerializedName("currency_code")
    private String currencyCode;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("last_name")
    private String lastName;

    @SerializedName("picture")
    private String picture;

    /**
     * A plain double; no rounding or currency formatting happens here.
     */
    @SerializedName("total")
    private double total;

    @SerializedName("trip_cancelled_by_user")
    private int tripCancelledByUser;

    @SerializedName("trip_completed")
    private int tripCompleted;

    @SerializedName("trip_date")
    private String tripDate;

    @SerializedName("trip_id")
    private String tripId;

    @SerializedName("unit")
    private int unit;

    @SerializedName("user_create_time")
    private String userCreateTime;

    /**
     * Read from date_header when present, null otherwise. setDateHeader overwrites it, so a caller
     * can fill it in for rows where the JSON had none.
     */
    @SerializedName("date_header")
    private String dateHeader;

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPicture() {
        return picture;
    }

    public double getTotal() {
        return total;
    }

    public int getTripCancelledByUser() {
        return tripCancelledByUser;
    }

    public int getTripCompleted() {
        return tripCompleted;
    }

    public String getTripDate() {
        return tripDate;
    }

    public String getTripId() {
        return tripId;
    }

    public int getUnit() {
        return unit;
    }

    public String getUserCreateTime() {
        return userCreateTime;
    }

    public String getDateHeader() {
        return dateHeader;
    }

    public void setDateHeader(String dateHeader) {
        this.dateHeader = dateHeader;
    }
}
