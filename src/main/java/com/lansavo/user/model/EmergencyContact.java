/*
 * An emergency contact that Gson parses from the annotated keys; only the share flag can change
 * after parsing.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * An emergency contact of the user.
 */
public class EmergencyContact {

    /**
     * The JSON key differs from the field name. Gson matches on the key, so the field can be
     * renamed but the key string cannot. The value is stored as an int.
     */
    @SerializedName("is_always_share_ride_detail")
    private int alwaysShareRideDetail;

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("phone")
    private String phone;

    public int getAlwaysShareRideDetail() {
        return alwaysShareRideDetail;
    }

    public void setAlwaysShareRideDetail(int alwaysShareRideDetail) {
        this.alwaysShareRideDetail = alwaysShareRideDetail;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }
}
