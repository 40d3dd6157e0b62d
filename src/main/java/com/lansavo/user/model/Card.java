/*
 * A saved card as Gson parses it from the JSON keys named in each annotation; missing keys leave
 * the strings null and isDefault at 0.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * A saved payment card.
 */
public class Card {

    @SerializedName("card_type")
    private String cardType;

    /**
     * Kept as an int from the JSON, not a boolean. setIsDefault is the only setter, so this is the
     * one field that can change after parsing.
     */
    @SerializedName("is_default")
    private int isDefault;

    @SerializedName("last_four")
    private String lastFour;

    @SerializedName("object_id")
    private String objectId;

    public String getCardType() {
        return cardType;
    }

    public int getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(int isDefault) {
        this.isDefault = isDefault;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getObjectId() {
        return objectId;
    }
}
