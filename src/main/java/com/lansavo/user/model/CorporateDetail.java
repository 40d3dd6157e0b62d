/*
 * Corporate account fields that Gson maps from the annotated keys.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * The corporate account a user belongs to.
 */
public class CorporateDetail {

    @SerializedName("object_id")
    private String objectId;

    @SerializedName("phone")
    private String phone;

    /**
     * Has a setter but no getter; if the object is written out with Gson, the value goes under the
     * key included.
     */
    @SerializedName("included")
    private int included;

    public String getObjectId() {
        return objectId;
    }

    public String getPhone() {
        return phone;
    }

    public void setIncluded(int included) {
        this.included = included;
    }
}
