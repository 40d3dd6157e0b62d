package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * A payment gateway (or cash/card choice) offered to the user.
 */
public class PaymentGateway {

    @SerializedName("id")
    private int id;

    @SerializedName("name")
    private String name;

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
