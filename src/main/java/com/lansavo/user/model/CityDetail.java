/*
 * City settings that Gson reads into the fields named by each annotation; the class has only
 * getters, so values stay as parsed. The payment and promo flags arrive as ints, while
 * askUserForFixedFare is a boolean. A key missing from the JSON leaves 0, false or null.
 */
package com.lansavo.user.model;

import com.google.gson.annotations.SerializedName;

/**
 * Settings of the city the user is in (payment modes, promo rules, time zone).
 */
public class CityDetail {

    @SerializedName("is_payment_mode_card")
    private int isPaymentModeCard;

    @SerializedName("is_payment_mode_cash")
    private int isPaymentModeCash;

    @SerializedName("is_promo_apply_for_card")
    private int isPromoApplyForCard;

    @SerializedName("is_promo_apply_for_cash")
    private int isPromoApplyForCash;

    @SerializedName("timezone")
    private String timezone;

    @SerializedName("ask_user_for_fixed_fare")
    private boolean askUserForFixedFare;

    @SerializedName("city_name")
    private String cityName;

    /**
     * Kept as a raw string; nothing here parses its contents.
     */
    @SerializedName("city_setting")
    private String citySetting;

    /**
     * An int code from the JSON, 0 when the key is absent.
     */
    @SerializedName("unit")
    private int unit;

    public int getIsPaymentModeCard() {
        return isPaymentModeCard;
    }

    public int getIsPaymentModeCash() {
        return isPaymentModeCash;
    }

    public int getIsPromoApplyForCard() {
        return isPromoApplyForCard;
    }

    public int getIsPromoApplyForCash() {
        return isPromoApplyForCash;
    }

    public String getTimezone() {
        return timezone;
    }

    public boolean isAskUserForFixedFare() {
        return askUserForFixedFare;
    }

    public String getCityName() {
        return cityName;
    }

    public String getCitySetting() {
        return citySetting;
    }

    public int getUnit() {
        return unit;
    }
}
