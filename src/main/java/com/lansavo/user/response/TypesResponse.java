/*
 * Holds the vehicle types of one city. It carries the CityDetail, an ArrayList of CityType
 * entries, the currency and currency_code strings, the server_time string and the
 * corporate_request flag, plus success and error_code.
 */
package com.lansavo.user.response;

import com.google.gson.annotations.SerializedName;
import com.lansavo.user.model.CityDetail;
import com.lansavo.user.model.CityType;
import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the vehicle types of the city at a place.
 */
public class TypesResponse {

    @SerializedName("success")
    private boolean success;

    @SerializedName("error_code")
    private int errorCode;

    @SerializedName("city_detail")
    private CityDetail cityDetail;

    /**
     * Declared as ArrayList rather than List, so getCityTypes returns that ArrayList itself, which
     * can be indexed or changed in place.
     */
    @SerializedName("city_types")
    private ArrayList<CityType> cityTypes;

    @SerializedName("currency")
    private String currency;

    @SerializedName("currency_code")
    private String currencyCode;

    /**
     * The server time is kept as the raw string, and nothing here parses it into a time.
     */
    @SerializedName("server_time")
    private String serverTime;

    /**
     * This flag reads false when corporate_request is absent.
     */
    @SerializedName("corporate_request")
    private boolean corporateRequest;

    public boolean isSuccess() {
        return success;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public CityDetail getCityDetail() {
        return cityDetail;
    }

    public ArrayList<CityType> getCityTypes() {
        return cityTypes;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }

    public String getServerTime() {
        return serverTime;
    }

    public boolean isCorporateRequest() {
        return corporateRequest;
    }
}
