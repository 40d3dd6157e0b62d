/*
 * A driver record that Gson fills from the annotated keys; the class exposes getters only.
 * Position appears twice, under coordinates and under location, each a List of boxed Double
 * values.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;
import java.util.List;

/**
 * A driver (provider): name, car, phone, rate and position [latitude, longitude].
 */
public class Provider {

    @SerializedName("bearing")
    private double bearing;

    @SerializedName("car_model")
    private String carModel;

    @SerializedName("car_number")
    private String carNumber;

    /**
     * Null when the key is absent, so reading index 0 or 1 needs a null and size check; unboxing a
     * null element throws NullPointerException.
     */
    @SerializedName("coordinates")
    private List<Double> coordinates;

    @SerializedName("country_phone_code")
    private String countryPhoneCode;

    @SerializedName("first_name")
    private String firstName;

    @SerializedName("id")
    private String id;

    @SerializedName("last_name")
    private String lastName;

    /**
     * Parsed separately from coordinates, so the two lists are independent and may hold different
     * values.
     */
    @SerializedName("location")
    private List<Double> location;

    @SerializedName("phone")
    private String phone;

    @SerializedName("picture")
    private String picture;

    /**
     * A double, 0.0 when the key is absent; bearing behaves the same way.
     */
    @SerializedName("rate")
    private double rate;

    public double getBearing() {
        return bearing;
    }

    public String getCarModel() {
        return carModel;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public List<Double> getCoordinates() {
        return coordinates;
    }

    public String getCountryPhoneCode() {
        return countryPhoneCode;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getLastName() {
        return lastName;
    }

    public List<Double> getLocation() {
        return location;
    }

    public String getPhone() {
        return phone;
    }

    public String getPicture() {
        return picture;
    }

    public double getRate() {
        return rate;
    }
}
